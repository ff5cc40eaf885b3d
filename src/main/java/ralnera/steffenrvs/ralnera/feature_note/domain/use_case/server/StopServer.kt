/*
 * Asks ServerService to stop the server instance with the configuration's id by sending an
 * ACTION_STOP intent; a configuration already marked STOPPED produces no intent.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import android.content.Context
import android.content.Intent

import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

/**
 * Class which provides a invoke method. Invoking method will send the stop action to the service with given id.
 */
class StopServer(
    private val configurationRepository: ServerConfigurationRepository
) {

    operator fun invoke(context: Context, serverConfiguration: ServerConfiguration) {
        if (serverConfiguration.state == InstanceState.STOPPED)
            return

        // Uses the same "id" extra key as StartServer, so the two requests differ only in their
        // action string.
        val intent = Intent(context, ServerService::class.java).apply {
            action = "ACTION_STOP"
            putExtra("id", serverConfiguration.id)
        }

        // The stop request also goes through the foreground-service start call, and only the
        // action string tells it apart from a start.
        androidx.core.content.ContextCompat.startForegroundService(context, intent)
    }

}
