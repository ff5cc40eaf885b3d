/*
 * Starts the server instance described by a ServerConfiguration by sending an ACTION_START intent,
 * carrying the configuration id, to ServerService; a configuration already marked RUNNING sends
 * nothing.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import android.content.Context
import android.content.Intent

import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

/**
 * Class which provides a invoke method. Invoking method will start the service with given id.
 */
class StartServer(
    private val configurationRepository: ServerConfigurationRepository
) {

    operator fun invoke(context: Context, serverConfiguration: ServerConfiguration) {
        // The guard reads only the state held in the passed object, and the repository is not
        // consulted.
        if (serverConfiguration.state == InstanceState.RUNNING)
            return

        val intent = Intent(context, ServerService::class.java).apply {
            action = "ACTION_START"
            putExtra("id", serverConfiguration.id)
        }

        // ContextCompat uses startForegroundService on Android 8.0 and later, and plain
        // startService before that.
        androidx.core.content.ContextCompat.startForegroundService(context, intent)
    }

}
