/*
 * Wraps one accepted TCP socket as a ConnectedClient. Incoming text is read line by line through a
 * Scanner and emitted as a Flow. Outgoing messages go through a PrintWriter with a termination
 * marker appended. stop clears running and closes the socket and streams, which makes a blocked
 * read fail, so the listening flow ends through its disconnect path.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.server

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ConnectedClient
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.model.toTerminationString
import timber.log.Timber
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Scanner

class ConnectedClientTcp(
    id: Int,
    private val socket: Socket
): ConnectedClient(id) {

    private val outputStream = PrintWriter(socket.getOutputStream())
    private val scanner = Scanner(socket.getInputStream())

    /**
     * A cold flow: each collection runs the read loop in the collector's coroutine and blocks in
     * nextLine until a full line arrives. If running becomes false between lines, the loop ends
     * without calling onDisconnect.
     */
    fun startListening(onDisconnect: () -> Unit): Flow<String> = flow {
        try {
            // Keep reading from the client while it is running
            while (running) {

                // Retrieve the message the client sent
                val line: String = scanner.nextLine()

                // emit the received message
                emit(line)
            }
        }
        // Reading failed, the client disconnected
        catch (e: Exception) {
            // Reached when nextLine fails, for example because the stream ended or stop closed the
            // socket or scanner.
            Timber.d("Client disconnected from server")
            onDisconnect()
        }
    }

    fun sendMessage(msg: String, terminationFlag: TerminationFlag){
        try{
            Timber.e("Send: $msg, ${socket.isConnected}")
            outputStream.write(msg + terminationFlag.toTerminationString())
            outputStream.flush()
            // PrintWriter keeps write errors to itself; checkError reports them.
            if (outputStream.checkError()) stop()
        }catch (e: Exception){
            stop()
        }
    }

    override val ip: String
        get() {
            val address = socket.remoteSocketAddress
            if(address is InetSocketAddress){
                // InetAddress.toString puts a slash before the numeric address; removing it leaves
                // just the address text.
                return address.address.toString().replace("/", "")
            }
            return "unknown"
        }

    override fun stop() {
        try{
            Timber.d("Close connected Client")
            // Cleared first so a listening loop does not go on reading; any close failure is only
            // logged, so stop can be called again after a failed send.
            running = false
            socket.close()
            scanner.close()
            outputStream.close()
            Timber.d("Closed...")
        }
        catch (e: Exception){
            Timber.d("Exception: ${e.message}")
        }
    }
}
