/*
 * Handles the stop-all actions sent from notifications. For each action it sets every stored
 * server or client configuration to STOPPED, then sends ACTION_STOP_ALL to the matching foreground
 * service. The work runs as a coroutine through the goAsync extension below, which keeps the
 * broadcast pending until the coroutine finishes.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

@AndroidEntryPoint(BroadcastReceiver::class)
class NotificationReceiver : Hilt_NotificationReceiver() {

    @Inject
    lateinit var clientConfigurationRepository: ClientConfigurationRepository

    @Inject
    lateinit var serverConfigurationRepository: ServerConfigurationRepository
    override fun onReceive(context: Context?, intent: Intent?) {
        // This call must come first. The Hilt-generated superclass injects the lateinit
        // repositories here, and reading them before that throws.
        super.onReceive(context, intent)
        goAsync {
            val action = intent?.action

            // A null context or any other action does nothing, yet goAsync still finishes the
            // broadcast.
            if (context != null) {
                if (action == ACTION_SERVER_STOP_ALL) {
                    processCancelServers(context)
                }else if(action == ACTION_CLIENT_STOP_ALL){
                    processCancelClients(context)
                }
            }
        }
    }

    suspend fun processCancelClients(context: Context) {
        coroutineScope {
            // first() takes one snapshot of the table instead of collecting forever, so the loop
            // ends. Rows read from the database carry their id, which the !! relies on.
            clientConfigurationRepository.getClientConfigurations().first().forEach { client ->
                clientConfigurationRepository.updateClientState(client.id!!, InstanceState.STOPPED)
            }

            // The service is contacted only after every state update is done.
            // startForegroundService lets a background receiver start the service on Android 8 and
            // later, and the service must then call startForeground.
            ContextCompat.startForegroundService(context, Intent(context, ClientService::class.java).setAction("ACTION_STOP_ALL"))
        }
    }

    suspend fun processCancelServers(context: Context) {
        coroutineScope {
            serverConfigurationRepository.getServerConfigurations().first().forEach { server ->
                serverConfigurationRepository.updateServerState(server.id!!, InstanceState.STOPPED)
            }

            ContextCompat.startForegroundService(context, Intent(context, ServerService::class.java).setAction("ACTION_STOP_ALL"))
        }
    }


    companion object {
        const val ACTION_SERVER_STOP_ALL = "ACTION_SERVER_STOP_ALL"
        const val ACTION_CLIENT_STOP_ALL = "ACTION_CLIENT_STOP_ALL"
    }
}

/**
 * Lets a receiver run suspending work after onReceive returns. goAsync keeps the broadcast alive
 * until finish is called.
 */
fun BroadcastReceiver.goAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {

    val result = goAsync()

    // This scope belongs to no lifecycle and nothing cancels it, so the block runs to completion.
    // It has no dispatcher, so by default the work runs on Dispatchers.Default unless context
    // supplies one.
    val scope = CoroutineScope(SupervisorJob())
    scope.launch(context) {
        try {
            block()
        } finally {
            // Always release the broadcast, even if the block fails
            result.finish()
        }
    }


}
