package ralnera.steffenrvs.ralnera.feature_note.data.repository.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ConnectedClient
import timber.log.Timber
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class ConnectedClientUdp(
    id: Int,
    val inetAddress: InetAddress,
    val port: Int
): ConnectedClient(id) {

    /**
     * Each message is sent as one UTF-8 datagram through the given socket to this client's address
     * and port.
     */
    fun sendMessage(serverSocket: DatagramSocket, msg: String){
        val buf = msg.toByteArray()
        val packet = DatagramPacket(buf, buf.size, inetAddress, port)
        // As in ConnectedClientTcp.sendMessage, a failure (the server's socket already closed) is
        // logged, not thrown into the caller: the logs screen or the receive loop.
        try { serverSocket.send(packet) } catch (e: IOException) { Timber.d("Send failed: ${e.message}") }
    }

    override val ip: String
        get() = inetAddress.toString().replace("/", "")

    override fun stop() {
        // A UDP client holds no resources to close
    }
}
