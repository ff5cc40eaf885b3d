/*
 * Base for servers that keep a list of connected clients, answer incoming text by regex rules, and
 * keep logs that the UI observes and that are saved through the repository. Subclasses supply
 * start, stop, sendMessage and the client count, and use nextId and filteredClients to number
 * clients and pick recipients. Sent and rule-answered messages go through addMessageToLogs, which
 * updates the configuration's lists under its lock, emits an event, appends to the instance log,
 * and schedules a delayed save that is skipped when another save ran within the last second.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

import java.time.LocalDateTime
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

import ralnera.steffenrvs.ralnera.core.Constants
import ralnera.steffenrvs.ralnera.feature_note.data.toTimestampString
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

import timber.log.Timber

abstract class Server<T : ConnectedClient>(
    val configuration: ServerConfiguration,
    val serverConfigurationRepository: ServerConfigurationRepository
) : LogViewEntity {
    /**
     * nextId returns the current value and then increments it, so the first client gets 0 and the
     * next gets 1.
     */
    private var idCounter = 0
    protected var running: Boolean = true

    /**
     * Holds the command history read by commandSize and getCommandAt; send adds a message only
     * when it differs from the last entry, so an identical message sent twice in a row is stored
     * once.
     */
    private val commands = ArrayList<String>()
    override val instanceLogs = mutableStateListOf<String>()
    // Copy on write: the accept loop, the disconnect callbacks, stop() and senders on other
    // threads use this list at once.
    private val mutableClients = CopyOnWriteArrayList<T>()

    /**Property for connected clients **/
    val clients: List<T>
        get() = mutableClients

    /**
     * Requires the configuration to have an id, because the non-null assertion throws on null.
     */
    val id: Int
        get() = configuration.id!!
    override val instanceTitle: String
        get() = configuration.title
    val port: Int
        get() = configuration.port

    /** Clients the response goes to, depending on the response type and the sender **/
    protected fun filteredClients(type: ResponseType, fromId: Int): List<T> {
        // With clients 0, 1 and 2 and fromId 1, AlleAusserSender yields 0 and 2, Sender yields 1,
        // and Alle yields all three; fromId -1 (sendMessage's default) matches no client, so
        // Sender yields an empty list.
        return when (type) {
            is ResponseType.Alle -> mutableClients
            is ResponseType.AlleAusserSender -> mutableClients.filter { it.id != fromId }
            is ResponseType.Sender -> mutableClients.filter { it.id == fromId }
        }
    }

    override val instanceFileLogs: List<String>
        get() = configuration.fileLogs

    override fun addInstanceShortcut(shortcut: MessageShortcut) {
        configuration.addInstanceShortcut(shortcut)
    }

    override fun removeInstanceShortcut(shortcut: MessageShortcut) {
        configuration.removeInstanceShortcut(shortcut)
    }

    override val instanceShortcuts: List<MessageShortcut>
        get() = configuration.instanceShortcuts

    override fun addInstanceRule(rule: Rule) {
        configuration.addInstanceRule(rule)
    }

    override fun removeInstanceRule(rule: Rule) {
        configuration.removeInstanceRule(rule)
    }

    override val instanceRules: List<Rule>
        get() = configuration.instanceRules

    /**
     * With no replay or buffer, an emit while nobody collects is dropped, and with collectors it
     * suspends until each has received the event.
     */
    private val eventFlow = MutableSharedFlow<LogViewEntity.LogEvent>()
    override val logsEventFlow: Flow<LogViewEntity.LogEvent>
        get() = eventFlow

    abstract fun connectedClients(): Int

    /**Mutable list of connected clients**/
    val connectedClientList: MutableList<T>
        get() = mutableClients

    /** Get next available ID for the client and increase ID counter**/
    protected fun nextId(): Int {
        return idCounter++
    }

    /** Send a message to clients **/
    abstract fun sendMessage(
        message: String,
        type: ResponseType = ResponseType.Alle,
        fromId: Int = -1
    )

    abstract fun start(): Flow<ServerEvent>

    abstract fun stop()

    /**
     * The connect and disconnect events carry the client count after the change.
     */
    sealed class ServerEvent {
        data class ErrorOccured(val error: String) : ServerEvent()

        object ServerStarted : ServerEvent()

        object ServerStopped : ServerEvent()

        data class ClientConnected(val connectedClients: Int) : ServerEvent()

        data class ClientDisconnected(val connectedClients: Int) : ServerEvent()
    }

    /**
     * Logs the message with the server prefix and then sends it to all clients through the default
     * response type.
     */
    override suspend fun send(message: String) {
        if (commands.isEmpty() || commands.last() != message)
            commands.add(message)

        addMessageToLogs("[Server]: $message")
        sendMessage(message)
    }

    /**
     * Rules are tried in order, and only the first whose pattern occurs anywhere in the text
     * answers; for example, pattern "hi" with response "echo $message" turns "oh hi" into "echo oh
     * hi". An exception from the pattern or from sending logs an error and ends the search, so
     * later rules are not tried.
     */
    suspend fun process(messageToProcess: String, fromId: Int) {
        for (rule in configuration.rules) {
            try {
                if (Regex(rule.message).containsMatchIn(messageToProcess)) {
                    val response = rule.response.replace("\$message", messageToProcess)

                    addMessageToLogs("[Server]: $response")
                    sendMessage(response, rule.responseType, fromId)
                    break
                }
            } catch (e : Exception) {
                addMessageToLogs("Error: RegEx \"${rule.message}\" konnte nicht verarbeitet werden")
                Timber.w("Invalid Regex: ${rule.message}")
                break
            }
        }
    }

    suspend fun addMessageToLogs(message: String) {
        // Counts messages since the last resetNewMessages and is saved together with the logs.
        configuration.newMessages += 1
        eventFlow.emit(LogViewEntity.LogEvent.NewLogMessage(message))

        val timestamp = LocalDateTime.now().toTimestampString()

        // Messages come from several threads, and the delayed save below reads the lists: both
        // hold the configuration's lock.
        synchronized(configuration) {
            configuration.fileLogs.add("[$timestamp] $message")
            configuration.logs.add(message)

            // Removing from the front keeps the newest MAX_MESSAGES_IN_LIST entries.
            while (configuration.logs.size > Constants.MAX_MESSAGES_IN_LIST)
                configuration.logs.removeFirst()

            while (configuration.fileLogs.size > Constants.MAX_MESSAGES_IN_LIST)
                configuration.fileLogs.removeFirst()
        }

        // The UI list is trimmed to the same limit but outside the lock.
        instanceLogs.add(message)

        while (instanceLogs.size > Constants.MAX_MESSAGES_IN_LIST)
            instanceLogs.removeFirst()

        // Each message starts its own delayed save; with messages at 0 ms and 200 ms, the first
        // save runs at 1500 ms and copies both, while the second finds only 200 ms since
        // lastUpdate and skips.
        GlobalScope.launch(Dispatchers.Default) {
            delay(1500)
            // The check and the set of lastUpdate and the copies of the lists are one step under
            // the lock; the save then writes the copies.
            val logs = synchronized(configuration) {
                // -1 means no save has happened yet, so the first check always passes.
                if (lastUpdate == -1L || System.currentTimeMillis() - lastUpdate > 1000) {
                    lastUpdate = System.currentTimeMillis()
                    configuration.logs.toList() to configuration.fileLogs.toList()
                } else null
            }
            if (logs != null) {
                withContext(Dispatchers.IO) {
                    serverConfigurationRepository.updateNewMessages(
                        configuration.id!!,
                        configuration.newMessages,
                        logs.first,
                        logs.second
                    )
                }
            }
        }
    }

    override fun resetNewMessages() {
        configuration.newMessages = 0
    }

    override fun clearLogs() {
        configuration.clearLogs()
        instanceLogs.clear()
    }

    override fun updateMessagesPrefix(messagesPrefix: Boolean) = configuration.updateMessagesPrefix(messagesPrefix)
    override fun shouldAddMessagePrefix() = configuration.shouldAddMessagePrefix()
    override fun updateThemeColor(color: Color?) = configuration.updateThemeColor(color)
    override fun updateFontSize(fontSize: TextUnit) = configuration.updateFontSize(fontSize)
    override val instanceThemeColor: Color?
        get() = configuration.instanceThemeColor
    override val instanceFontSize: Float?
        get() = configuration.instanceFontSize

    /**
     * The in-memory flag changes first, then the new value is written on the IO dispatcher.
     */
    override suspend fun setTerminationFlag(terminationFlag: TerminationFlag) {
        configuration.terminationFlag = terminationFlag

        withContext(Dispatchers.IO) {
            serverConfigurationRepository.updateTerminationFlag(
                configuration.id!!,
                terminationFlag
            )
        }
    }

    override val currentTerminationFlag get() = configuration.terminationFlag

    override fun canSendMessage() = true

    /**
     * Time in milliseconds of the last scheduled save, read and written only under the
     * configuration's lock.
     */
    internal var lastUpdate: Long = -1

    override val commandSize: Int
        get() = commands.size

    /**
     * An index outside 0 until commandSize throws instead of returning null.
     */
    override fun getCommandAt(index : Int): String? {
        return commands[index]
    }
}
