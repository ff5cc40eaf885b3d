/*
 * Runs a UDP server that receives text datagrams on the configured port and reports its lifecycle
 * as a Flow of ServerEvent. start binds the socket and loops on receive while running, registering
 * each new address-and-port pair as a client, logging the UTF-8 text and passing it to process
 * with the client id. stop clears running and closes the socket, which ends the blocking receive
 * with an exception that is not reported as an error. sendMessage reuses that socket to reach the
 * clients picked by filteredClients.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.server

import android.content.Context
import java.net.DatagramPacket
import java.net.DatagramSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository
import timber.log.Timber

class UdpServer(
    val context: Context,
    configuration: ServerConfiguration,
    serverConfigurationRepository: ServerConfigurationRepository
) : Server<ConnectedClientUdp>(configuration, serverConfigurationRepository) {

    private var serverSocket: DatagramSocket? = null
    private val TAG = "UdpServer ${configuration.title}"

    /**
     * The flow runs on Dispatchers.IO because receive blocks; once the loop ends it emits
     * ServerStopped, and awaitClose keeps the flow open until the collector cancels.
     */
    override fun start(): Flow<ServerEvent> {
        configuration.clearLogs()
        return callbackFlow {
            try {
                serverSocket = DatagramSocket(configuration.port)

                launch { send(ServerEvent.ServerStarted) }
                addMessageToLogs(context.getString(R.string.log_message_server_started))

                // Datagrams longer than 256 bytes are cut to fit; the buffer is shared by every
                // packet, so decoding stops at packet.length to skip bytes left from longer
                // earlier messages.
                val buffer = ByteArray(256)
                while(running){
                    val packet = DatagramPacket(buffer, buffer.size)

                    serverSocket?.receive(packet)
                    // A client is identified by its address and port; unknown senders are registered
                    val client: ConnectedClientUdp = clients.find { it.inetAddress == packet.address && it.port == packet.port } ?: run {
                        val client = ConnectedClientUdp(nextId(), packet.address, packet.port)
                        connectedClientList.add(client)
                        addMessageToLogs(context.getString(R.string.log_message_client_connected) + client.ip)
                        launch { send(ServerEvent.ClientConnected(clients.size)) }
                        Timber.tag(TAG).d("Client connected to Server")
                        client
                    }
                    val message = String(packet.data, 0, packet.length, Charsets.UTF_8)
                    addMessageToLogs("[${client.ip}]: $message")
                    process(message, client.id)
                }
            }catch (e: Exception){
                Timber.tag(TAG).d("Exception... $e, $running")
                // After stop closes the socket, running is already false, so that exception emits
                // no error event.
                if(running){
                    launch { send(ServerEvent.ErrorOccured(context.getString(R.string.log_message_server_failed_to_start))) }
                    Timber.tag(TAG).d("Error..." + e.localizedMessage)
                }
            }

            launch { send(ServerEvent.ServerStopped) }
            awaitClose {  }
        }.flowOn(Dispatchers.IO)
    }

    override fun stop() {
        running = false
        serverSocket?.close()
    }

    override fun sendMessage(message: String, type: ResponseType, fromId: Int) {
        // Nothing is sent before start has created the socket.
        serverSocket?.let {
            filteredClients(type, fromId).forEach {
                it.sendMessage(serverSocket!!, message)
            }
        }
    }

    override fun connectedClients(): Int {
        return clients.size
    }
}
