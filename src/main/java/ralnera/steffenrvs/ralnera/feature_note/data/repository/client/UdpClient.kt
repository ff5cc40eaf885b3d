/*
 * Opens a UDP socket toward the configured server and turns incoming datagrams into a stream of
 * client events. start returns a cold flow, run on the IO dispatcher, that resolves the host,
 * emits Connected, then blocks receiving datagrams, logging and processing each as UTF-8 text,
 * until running turns false. stop ends that loop by closing the shared socket, which makes the
 * blocked receive throw; sendMessage writes through the same socket, so it sends only after start
 * has opened it.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.client

import android.content.Context
import java.io.IOException
import java.net.ConnectException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import timber.log.Timber

class UdpClient(
    val context: Context,
    configuration: ClientConfiguration,
    clientConfigurationRepository: ClientConfigurationRepository,
) : Client(configuration, clientConfigurationRepository) {
    private var socket: DatagramSocket? = null

    private var TAG: String = "UdpClient ${configuration.title}"

    override fun start(): Flow<Client.ClientEvent> = flow {
        Timber.tag(TAG).d("Try to connect to $ip:$port")

        try {
            // Resolve the server's name first, so an unknown host is reported at once
            InetAddress.getByName(ip)
            socket = DatagramSocket()
            emit(Client.ClientEvent.Connected)

            // Failures while receiving are reported as a disconnect, not as a connection failure
            try {
                // Datagrams longer than 256 bytes are cut to that size.
                val receiveData = ByteArray(256)

                while (running) {
                    // A fresh packet on each pass restores the full 256-byte length, which receive
                    // shrinks to the size of the last datagram.
                    val datagramPacket = DatagramPacket(receiveData, receiveData.size)
                    socket!!.receive(datagramPacket)

                    // Decoding only length bytes keeps leftovers out: after "goodbye" then "hi",
                    // the shared buffer holds "hiodbye" but only "hi" is read.
                    val message = String(datagramPacket.data, 0, datagramPacket.length, Charsets.UTF_8)
                    addMessageToLogs("[Server]: $message")
                    process(message)
                    Timber.tag(TAG).d("Message: $message")

                }
            } catch (e: Exception) {
                // Quiet only when stop() closed the socket on purpose, not after a failed send
                if (running || sendFailed) {
                    val error = context.getString(R.string.client_disconnected)
                    emit(Client.ClientEvent.ErrorOccured(error))
                    Timber.tag(TAG).d("Client disconnected: ${e.localizedMessage}")
                }
            }
        } catch (e: ConnectException) {
            val error = context.getString(R.string.connection_failed,
                ip,
                port)
            emit(Client.ClientEvent.ErrorOccured(error))

        } catch (e: UnknownHostException) {
            val error = context.getString(R.string.connection_failed_unknown_host,
                ip,
                port)
            emit(Client.ClientEvent.ErrorOccured(error))

        } catch (e: Exception) {
            val error = context.getString(R.string.connection_failed,
                ip,
                port)
            emit(Client.ClientEvent.ErrorOccured(error))
        }
    }.flowOn(Dispatchers.IO)

    override fun stop() {
        // Clearing running before close keeps the resulting receive-loop failure silent.
        running = false
        socket?.close()
    }

    @Throws(IOException::class)
    override fun sendMessage(message: String) {
        val data: ByteArray = message.toByteArray()
        // The host is looked up again on every send, and the server sees this socket's ephemeral
        // local port as the place to reply to.
        val packet: DatagramPacket = DatagramPacket(data, data.size, InetAddress.getByName(configuration.ip), configuration.port)
        socket?.send(packet)
    }
}
