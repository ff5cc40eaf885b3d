/*
 * Connects to a TCP server on Dispatchers.IO and reports the outcome as a Flow of ClientEvent,
 * passing each received line to the logs and to process while running stays true. stop clears
 * running and then closes the socket, which makes the blocked read throw. The read loop's catch
 * then ends quietly unless sendFailed is set. sendMessage writes through the PrintWriter that
 * start creates, so it does nothing until a connection exists.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.client

import android.content.Context
import java.io.IOException
import java.io.PrintWriter
import java.net.Socket
import java.net.UnknownHostException
import java.util.Scanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.toTerminationString
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import timber.log.Timber

class TcpClient(
    val context: Context,
    configuration: ClientConfiguration,
    clientConfigurationRepository: ClientConfigurationRepository
) : Client(configuration, clientConfigurationRepository) {

    private var socket: Socket? = null
    /**
     * Stays null until start connects, so an earlier sendMessage writes nothing and throws
     * nothing.
     */
    private var outputStream: PrintWriter? = null
    private var TAG = "TcpClient ${configuration.title}"

    /**
     * The flow is cold: each collection opens a new socket and overwrites the socket and
     * outputStream fields.
     */
    override fun start(): Flow<ClientEvent> = flow {
        Timber.tag(TAG).d("Try to connect to $ip:$port")
        try {
            socket = Socket(ip, port)
            outputStream = PrintWriter(socket!!.getOutputStream())

            Timber.tag(TAG).d("Connected")
            emit(ClientEvent.Connected)
            addMessageToLogs(context.getString(R.string.logmessage_client_connected))

            try {
                val scanner = Scanner(socket?.getInputStream())
                while (running) {
                    // Blocks until a full line arrives. End of stream from the server throws
                    // NoSuchElementException, which is reported below as a disconnect.
                    val message = scanner.nextLine()
                    addMessageToLogs("[Server]: $message")
                    process(message)
                    Timber.tag(TAG).d("Message: $message")
                }
            } catch (e: Exception) {
                // The socket was closed on purpose by stop(), not after a failed send
                if(!running && !sendFailed) {
                    // Ends the flow without emitting, so a deliberate stop produces no error
                    // event.
                    return@flow
                }
                emit(ClientEvent.ErrorOccured(context.getString(R.string.client_disconnected)))
                Timber.tag(TAG).d("Client disconnected: ${e.localizedMessage}")
            }
        } catch (ue: UnknownHostException) {
            // An unresolvable host gets its own message. Any other connect failure falls to the
            // generic one below.
            emit(ClientEvent.ErrorOccured(context.getString(R.string.connection_failed_unknown_host, ip, port)))
        } catch (e: Exception) {
            emit(ClientEvent.ErrorOccured(context.getString(R.string.connection_failed, ip, port)))
        }
    }.flowOn(Dispatchers.IO)

    override fun stop() {
        // Must come before close so that the exception raised in start's read loop sees running as
        // false.
        running = false
        socket?.close()
    }

    override fun sendMessage(message: String) {
        // Appends the configured terminator so the server can split messages.
        outputStream?.write(message + configuration.terminationFlag.toTerminationString())
        // PrintWriter swallows write errors: checkError flushes and reports them.
        if (outputStream?.checkError() == true) throw IOException("Could not send to $ip:$port")
    }
}
