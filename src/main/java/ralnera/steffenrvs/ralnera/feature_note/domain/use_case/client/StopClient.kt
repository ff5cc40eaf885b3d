/*
 * Asks the client background service to stop the instance with a given id and then records STOPPED
 * for it in the repository. Nothing happens if the configuration already shows STOPPED.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class StopClient(
    private val configurationRepository : ClientConfigurationRepository
) {
    suspend operator fun invoke(context: Context, clientConfiguration: ClientConfiguration) {
        // If the id is null, the update below throws NullPointerException, and by then the stop
        // intent has already been sent.
        if(clientConfiguration.state != InstanceState.STOPPED) {
            // stop service
            val clientServiceIntent = Intent(context, ClientService::class.java).also{ intent ->
                intent.action = "ACTION_STOP"
                // Only the id goes with the stop action.
                intent.putExtra("id", clientConfiguration.id)
            }
            // The state is written straight after this call and does not wait for the service to
            // act on the intent.
            ContextCompat.startForegroundService(context, clientServiceIntent)


            // Update configuration in database
            configurationRepository.updateClientState(clientConfiguration.id!!, InstanceState.STOPPED)
        }
    }
}
