/*
 * Asks the client background service to open a connection for a configuration, unless that
 * configuration is already marked RUNNING. The id, address, port and protocol go to the service as
 * intent extras, and the service is launched in foreground mode. No stored state is changed here.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class StartClient(
    private val configurationRepository : ClientConfigurationRepository
) {
    operator fun invoke(context: Context, clientConfiguration: ClientConfiguration) {
        if(clientConfiguration.state != InstanceState.RUNNING) {
            // start service
            val clientServiceIntent = Intent(context, ClientService::class.java).also{ intent ->
                intent.action = "ACTION_START"
                intent.putExtra("id", clientConfiguration.id)
                intent.putExtra("ip", clientConfiguration.ip)
                intent.putExtra("port", clientConfiguration.port)
                // The protocol is sent as its enum constant name, so the receiver gets a plain
                // string.
                intent.putExtra("protocol", clientConfiguration.protocol.name)
            }
            // On Android 8 and later, a service started this way has to call startForeground soon
            // after it starts.
            ContextCompat.startForegroundService(context, clientServiceIntent)
        }
    }
}
