package ralnera.steffenrvs.ralnera.feature_note.data.repository.server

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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.data.Constants
import ralnera.steffenrvs.ralnera.feature_note.data.repository.NotificationReceiver
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ConnectedClient
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server.ServerEvent
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

import timber.log.Timber

/**
 * ServerService
 *
 * Contains multiple Server instances
 * The service starts the servers or stops them and handles the corresponding server-events.
 */
@AndroidEntryPoint(Service::class)
class ServerService : Hilt_ServerService() {


    @Inject
    lateinit var serverConfigurationRepository: ServerConfigurationRepository

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Makes the check for a running server and its adding one step, so two starts of one id
    // create one server.
    private val createLock = Mutex()

    companion object{

        // Shared state of the service and its running servers, observable from outside
        val running: MutableLiveData<Boolean> = MutableLiveData(false)
        // Copy on write: the logs and rules screens read it while the service changes it.
        val servers =  CopyOnWriteArrayList<Server<out ConnectedClient>>()
        const val ACTION_START = "ACTION_START"
        const val ACTION_STOP = "ACTION_STOP"
        const val ACTION_STOP_ALL = "ACTION_STOP_ALL"

    }


    override fun onCreate() {
        super.onCreate()
        Timber.d("Service created")
        // Each new instance goes to the foreground at once, whatever the shared flag held before;
        // onCreate runs on the main thread, so the flag is set now, not posted for later.
        running.value = true
        // Notification id 1 is shared with refreshNotification, so later notify calls replace
        // this foreground notification rather than adding one.
        startForeground(Constants.SERVER_NOTIFICATION_ID, buildNotification())
    }


    /**
     * Handles the commands sent to the service.
     *
     * ACTION_START loads the server configuration for the given id and creates the server from it.
     * ACTION_STOP stops the server with the given id.
     * ACTION_STOP_ALL stops all servers and the service itself.
     *
     * If the service is restarted by the system, the intent is null and nothing is done.
     * START_NOT_STICKY is returned in every case.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("Received command: ${intent?.action}")
        when (intent?.action) {
            ACTION_START -> {
                // A missing id extra becomes -1, which goes to the repository lookup like any
                // other id.
                val id = intent?.getIntExtra("id", -1) ?: -1
                serviceScope.launch {
                    val serverConfig = serverConfigurationRepository.getServerConfigurationById(id)
                    if (serverConfig != null ){
                        createServer(serverConfig)
                    } else {
                        Timber.w("Could not find a server configuration for id $id")
                    }
                }

            }

            ACTION_STOP -> {
                val id = intent?.getIntExtra("id", -1)
                val server = servers.find { it.id == id }
                if (server != null)
                    stopServer(server)
                else
                    Timber.w("Could not find a server for id %s", id)
            }

            ACTION_STOP_ALL -> { stopService() }
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // running servers are not restarted.
        return START_NOT_STICKY
    }

    private suspend fun createServer(serverConfig: ServerConfiguration): Unit = createLock.withLock {
        // Server ids are unique in the list; a second start for the same id is only logged.
        if (servers.any{it.id == serverConfig.id})
            Timber.e("Server exists!")
        else {
            // clean last running information, stored before the server's events can write its
            // state or errors
            serverConfig.errors.clear()
            serverConfig.newMessages = 0
            serverConfigurationRepository.insertServerConfiguration(serverConfig)

            val server = when (serverConfig.protocol){
                Protocol.TCP -> TcpServer(applicationContext, serverConfig, serverConfigurationRepository)
                Protocol.UDP -> UdpServer(applicationContext, serverConfig, serverConfigurationRepository)
            }
            Timber.d("Create Server ${server.id} ${server.instanceTitle}")
            servers.add(server)
            // Events are collected in serviceScope, so cancelling the scope in onDestroy also ends
            // this collection.
            server.start().onEach {event ->
                    handleServerEvent(server, event)
                }
                .launchIn(serviceScope)
        }
    }


    /**
     * Stop a server.
     * If it is the only running server, the whole service is stopped.
     */
    private fun stopServer(server: Server<out ConnectedClient>){
        Timber.d("Stop server ${server.instanceTitle}.")
        // When this is the last server, the whole service is stopped instead, so the foreground
        // notification goes away with it rather than showing zero servers.
        if (servers.size == 1 && servers[0] == server)
            stopService()
        else {
            serviceScope.launch {
                server.stop()
                // Removal happens after the suspending stop and before the refresh, so the
                // refreshed count and port list leave this server out.
                servers.remove(server)
                serverConfigurationRepository.updateServerState(server.configuration.id!!, InstanceState.STOPPED)
                refreshNotification()
            }
        }
    }


    private fun stopService(){
        Timber.d("Stop service and servers")

        // work on a copy and clear the list first, then stop each server and store its stopped state
        val copy = CopyOnWriteArrayList(servers)
        servers.clear()

        // NonCancellable: stopSelf leads to onDestroy, whose cancel must not drop these writes.
        copy.forEach {
            it.stop()
            serviceScope.launch(NonCancellable) {
                serverConfigurationRepository.updateServerState(it.configuration.id!!, InstanceState.STOPPED)
            }
        }

        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }


    private suspend fun handleServerEvent(server: Server<out ConnectedClient>, serverEvent: Server.ServerEvent){
        Timber.d("Received Server-Event $serverEvent")
        when (serverEvent){

            is ServerEvent.ServerStarted -> {
                serverConfigurationRepository.updateServerState(server.configuration.id!!, InstanceState.RUNNING)
                refreshNotification()
            }
            is ServerEvent.ClientConnected -> refreshNotification()
            is ServerEvent.ServerStopped ->{
                Timber.d("ServerStopped")
                serverConfigurationRepository.updateServerState(server.configuration.id!!, InstanceState.STOPPED)
                refreshNotification()
            }
            is ServerEvent.ClientDisconnected -> refreshNotification()
            is ServerEvent.ErrorOccured -> {
                // The error is added to a freshly loaded configuration, not server.configuration.
                // If none is found, the function returns before stopServer, and the server keeps
                // running.
                val serverConfig = serverConfigurationRepository.getServerConfigurationById(server.id) ?: return
                serverConfig.errors.add(serverEvent.error)
                serverConfigurationRepository.insertServerConfiguration(serverConfig)
                Timber.d("Error: ${serverEvent.error}")
                // Any reported error ends this server; if it is the only one, the service stops
                // too.
                stopServer(server)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? = null


    override fun onDestroy() {
        super.onDestroy()
        Timber.d("-> Service gets destroyed")
        running.value = false
        // all coroutines running in the implemented scope should be canceled
        serviceScope.cancel()
    }

    internal fun refreshNotification() {
        // don't refresh if there are no servers
        if (running.value != false  && servers.size != 0 ) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(Constants.SERVER_NOTIFICATION_ID, buildNotification())
        }
    }

    private fun buildNotification(): Notification {
        Timber.d("buildNotification()")
        // Needs to be build new always when refreshing
        var portList = ""
        // Each server adds two lines, its port and its client count; two servers give four lines.
        servers.forEach {
            portList += "${getString(R.string.notification_server_running_on_port)}${it.port}\n" +
                    "${getString(R.string.notification_connected_clients)}${it.connectedClients()}\n"
        }

        // Stop Server for Stop Servers Button in Notification
        val buttonStopServerIntent = Intent(this, NotificationReceiver::class.java)
        buttonStopServerIntent.action = "ACTION_SERVER_STOP_ALL"
        val buttonStopServerPendingIntent = PendingIntent.getBroadcast(     // getBroadcast = send a broadcast
            this,
            0,
            buttonStopServerIntent,
            PendingIntent.FLAG_IMMUTABLE,
        )


        return NotificationCompat.Builder(this, "tcp_udp_server_client")
            .setContentTitle(getString(R.string.notification_servers_running))
            .setContentText("${servers.size} ${getString(R.string.notification_servers_running_pull_down_for_more_information)}")
            .setSmallIcon(R.drawable.running_24)
            .setOngoing(true)       // can not be dismissed by swiping away
            .setStyle(NotificationCompat.BigTextStyle().bigText(portList)) // Display Port in BigText
            .addAction(
                R.drawable.remove,
                getString(R.string.notification_stop_servers),
                buttonStopServerPendingIntent
            )
            .build()
    }

}
