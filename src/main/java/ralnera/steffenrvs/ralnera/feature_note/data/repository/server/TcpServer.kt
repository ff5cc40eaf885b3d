/*
 * Runs a TCP listener as a cold Flow of ServerEvent values, built on the shared client bookkeeping
 * of the Server base class. start() opens the socket on the configured port and blocks on accept
 * on the IO dispatcher, wrapping each connection in a ConnectedClientTcp whose incoming messages
 * are logged and passed to process with the client's id. stop() clears running before closing the
 * socket, so the accept failure it causes ends the loop without being reported as an error.
 * Outgoing messages go to the clients that filteredClients selects.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.server

import android.content.Context
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository
import timber.log.Timber

class TcpServer(
    val context: Context,
    configuration: ServerConfiguration,
    serverConfigurationRepository: ServerConfigurationRepository
) : Server<ConnectedClientTcp>(configuration, serverConfigurationRepository) {

    private var serverSocket: ServerSocket? = null
    /**
     * The configuration title is part of the tag, so log lines from several servers can be told
     * apart.
     */
    private val TAG = "TcpServer ${configuration.title}"

    /**
     * [ServerSocket] gets initialised
     * While the [running] boolean returns true, new connections are accepted and parses messages and send them
     * to the [process] method
     * If the server is closed or stopped, the [running] boolean should be false, the loop stops and the flow
     * waits in [awaitClose] until it is closed
     */
    override fun start(): Flow<ServerEvent> {
        // Logs are cleared on each start, before the flow is collected.
        configuration.clearLogs()
        // The flowOn below moves this block, including the blocking accept, onto the IO
        // dispatcher.
        return callbackFlow<ServerEvent> {
            try {
                serverSocket = ServerSocket(configuration.port)
                // Events are sent from child coroutines, so the accept loop never suspends while
                // waiting for a collector.
                launch { send(ServerEvent.ServerStarted) }
                addMessageToLogs(context.getString(R.string.log_message_server_started))
                while (running) {
                    // Get the client connected to the server
                    val socket = serverSocket!!.accept()
                    val id = nextId()
                    val client = ConnectedClientTcp(id, socket)
                    addMessageToLogs(
                        context.getString(R.string.log_message_client_connected) +
                                client.ip
                    )
                    connectedClientList.add(client)
                    launch { send(ServerEvent.ClientConnected(clients.size)) }
                    // The disconnect callback removes the client and reports the new count; its
                    // log and event run in a coroutine because the callback itself is not
                    // suspending.
                    client.startListening {
                        connectedClientList.remove(client)
                        launch {
                            addMessageToLogs(client.ip + context.getString(R.string.log_message_client_disconnected))
                            send(ServerEvent.ClientDisconnected(clients.size))
                        }
                    }.onEach {
                        addMessageToLogs("[${client.ip}]: $it")
                        process(it, client.id)
                    }.launchIn(this)
                    Timber.tag(TAG).d("Client connected to server")
                }
            } catch (e: Exception) {
                Timber.tag(TAG).d("Exception... $e, $running")
                // After stop() closes the socket, accept throws with running already false; only
                // failures while still running are reported.
                if (running) {
                    launch {
                        send(
                            ServerEvent.ErrorOccured(
                                context.getString(R.string.log_message_server_failed_to_start)
                            )
                        )
                    }
                    Timber.tag(TAG).d("Error..." + e.localizedMessage)
                }
            }
            Timber.tag(TAG).d("-> Server stopped")
            launch { send(ServerEvent.ServerStopped) }
            Timber.tag(TAG).d("-> Await close")
            // callbackFlow requires awaitClose; it keeps the flow open after the loop ends so the
            // ServerStopped event and client coroutines can finish.
            awaitClose {

            }
        }.flowOn(Dispatchers.IO)
    }

    override fun stop() {
        // running must be false before the close, or the resulting accept exception would be sent
        // as an error.
        running = false
        serverSocket?.close()
        // The list is copy-on-write: this iterates a snapshot while the disconnect callbacks
        // remove the stopped clients.
        clients.forEach { it.stop() }
    }

    override fun sendMessage(message: String, type: ResponseType, fromId: Int) {
        // Each selected client gets the message followed by the configured termination flag.
        filteredClients(type, fromId).forEach { client ->
            client.sendMessage(message, configuration.terminationFlag)
        }
    }

    override fun connectedClients(): Int {
        return clients.size
    }


}
