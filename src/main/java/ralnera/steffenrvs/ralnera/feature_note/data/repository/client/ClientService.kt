/*
 * Runs TCP and UDP clients inside a foreground Android service, driven by start, stop and stop-all
 * intents that carry a client configuration id. A start loads the configuration on an IO coroutine
 * scope, resets and saves it, builds the client for its protocol, adds it to the shared clients
 * list and collects the client's event flow. Connected events mark the client RUNNING and refresh
 * the ongoing notification, while error events record the error in the stored configuration and
 * stop that client. Stopping the last remaining client, or a stop-all, stops every client, removes
 * the notification and ends the service, whose onDestroy clears the running flag and cancels the
 * scope.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.client

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.data.Constants
import ralnera.steffenrvs.ralnera.feature_note.data.repository.NotificationReceiver
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import timber.log.Timber

/**
 * The generated Hilt base class injects clientConfigurationRepository during super.onCreate, so
 * the field can only be used after that call.
 */
@AndroidEntryPoint(Service::class)
class ClientService : Hilt_ClientService() {

    companion object {
        const val ACTION_START = "ACTION_START"
        const val ACTION_STOP = "ACTION_STOP"
        const val ACTION_STOP_ALL = "ACTION_STOP_ALL"

        /**
         * Set to true in onCreate and to false in onDestroy, both on the main thread, so
         * refreshNotification can tell whether the service is alive.
         */
        val running = MutableLiveData(false)
        // Copy on write: the logs and rules screens read it while the service changes it.
        var clients = CopyOnWriteArrayList<Client>()
    }

    @Inject
    lateinit var clientConfigurationRepository: ClientConfigurationRepository

    /**
     * SupervisorJob keeps one failing client coroutine from cancelling the others; the whole scope
     * is cancelled only in onDestroy.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        Timber.d("Service created")
        // Each new instance goes to the foreground at once, whatever the shared flag held before;
        // onCreate runs on the main thread, so the flag is set now, not posted for later.
        running.value = true
        startForeground(Constants.CLIENT_NOTIFICATION_ID, buildNotification())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Timber.d("Received command: $action")
        when(action){
            ACTION_START -> {
                // A missing extra gives -1, which is passed to the lookup unchanged; a null result
                // only logs a warning.
                val id = intent?.getIntExtra("id", -1) ?: -1
                serviceScope.launch {
                    clientConfigurationRepository.getClientConfigurationById(id)?.let { clientConfiguration ->
                        createClient(clientConfiguration)
                    } ?: Timber.w("Could not find a client configuration for id $id")
                }
            }
            ACTION_STOP -> {
                val id = intent?.getIntExtra("id", -1) ?: -1
                // If several clients share an id, only the first match is stopped.
                val foundClient = clients.firstOrNull { client -> client.id == id }
                foundClient?.let {
                    stopClient(it)
                } ?: Timber.w("Could not find a client for id $id")
            }
            ACTION_STOP_ALL -> stopService()
        }
        // START_NOT_STICKY means a killed service is not recreated, so running clients are not
        // brought back.
        return START_NOT_STICKY
    }

    private suspend fun createClient(clientConfiguration: ClientConfiguration) {
        // Clearing errors and the new-message count before saving makes the stored configuration
        // start each run fresh.
        clientConfiguration.errors.clear()
        clientConfiguration.newMessages = 0
        clientConfigurationRepository.insertClientConfiguration(clientConfiguration)
        val client =
            when(clientConfiguration.protocol){
                Protocol.TCP -> TcpClient(applicationContext, clientConfiguration, clientConfigurationRepository)
                Protocol.UDP -> UdpClient(applicationContext, clientConfiguration, clientConfigurationRepository)
            }
        // The client joins the list before it starts, so notifications and stop lookups can
        // already see it.
        clients.add(client)
        // launchIn collects the event flow on serviceScope, so collection ends when onDestroy
        // cancels the scope.
        client.start()
            .onEach {
                clientEvent -> handleClientEvent(client, clientEvent)
            }
            .launchIn(serviceScope)
    }

    private fun stopClient(client: Client) {
        Timber.d("Stop client ${client.instanceTitle}.")
        // With clients = [A], stopping A stops the whole service. With clients = [A, B], only A is
        // stopped and the notification is rebuilt for B.
        if(clients.size == 1 && clients[0] == client) {
            stopService()
            return
        }
        // These steps run in order in one coroutine, so the notification is rebuilt only after the
        // client is removed from the list.
        serviceScope.launch {
            client.stop()
            clients.remove(client)
            clientConfigurationRepository.updateClientState(client.id, InstanceState.STOPPED)
            refreshNotification()
        }
    }

    private suspend fun handleClientEvent(client: Client, clientEvent: Client.ClientEvent) {
        when (clientEvent) {
            is Client.ClientEvent.ErrorOccured -> {
                // Errors are added to the stored copy and then shared with the client's
                // configuration so both hold the same list. If the configuration is gone, the
                // event is ignored.
                val clientConfiguration = clientConfigurationRepository.getClientConfigurationById(client.id) ?: return
                clientConfiguration.errors.add(clientEvent.error)
                client.configuration.errors = clientConfiguration.errors
                clientConfigurationRepository.insertClientConfiguration(clientConfiguration)
                Timber.d("Error: ${clientEvent.error}")
                stopClient(client)
            }
            is Client.ClientEvent.Connected -> {
                clientConfigurationRepository.updateClientState(client.id, InstanceState.RUNNING)
                refreshNotification()
            }
            else -> {}
        }
    }
    
    private fun stopService() {
        Timber.d("Stop service and clients")
        // The snapshot lets the loop stop every client while the shared list is emptied at once; a
        // later stop for these ids finds nothing.
        val tempClients = ArrayList<Client>(clients)
        clients.clear()
        // NonCancellable: stopSelf leads to onDestroy, whose cancel must not drop these writes.
        tempClients.forEach { client ->
            serviceScope.launch(NonCancellable) {
                clientConfigurationRepository.updateClientState(client.id, InstanceState.STOPPED)
            }
            client.stop()
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("-> Service gets destroyed")
        // onDestroy runs on the main thread, so the value is set directly.
        running.value = false
        serviceScope.cancel()
    }

    private fun refreshNotification() {
        // A null flag counts as running. With no clients nothing is posted, so the previous
        // notification stays until stopForeground removes it.
        if(running.value != false && clients.size != 0){
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // It uses the same id as startForeground, so notify replaces the foreground
            // notification instead of adding a second one.
            notificationManager.notify(Constants.CLIENT_NOTIFICATION_ID, buildNotification())
        }
    }

    /**
     * Binding is not supported; the service is driven only by started intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun buildNotification(): Notification {
        Timber.d("buildNotification()")
        // The body holds one line of text per client, in list order.
        var bodyText = ""

        for(client in clients) {
            bodyText += getString(R.string.notification_client_connected_to,
                client.instanceTitle, client.ip, client.port)
        }
        // The stop-all button sends a broadcast to NotificationReceiver with request code 1 and an
        // immutable PendingIntent.
        val stopClientsIntent = Intent(this, NotificationReceiver::class.java).apply {
            action = "ACTION_CLIENT_STOP_ALL"
        }
        val stopClientsPendingIntent = PendingIntent.getBroadcast(
            this, 1,
            stopClientsIntent, PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, "tcp_udp_server_client")
            .setContentTitle(getString(R.string.notification_clients_running))
            .setContentText(getString(
                R.string.notifications_clients_running_pull_down_for_more_information,
                clients.size))
            .setSmallIcon(R.drawable.running_24)
            .setOngoing(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(bodyText))
            .addAction(R.drawable.remove, getString(R.string.notification_stop_clients),
                stopClientsPendingIntent)
            .build()
    }
}
