package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralnera.steffenrvs.ralnera.core.Constants
import ralnera.steffenrvs.ralnera.feature_note.data.toTimestampString
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import timber.log.Timber
import java.io.IOException
import java.time.LocalDateTime

/**
 * Base for a log-viewing client. Logs, rules, shortcuts and display settings live in
 * configuration, while sent-command history and the observable log list live only in this object.
 */
abstract class Client(
    val configuration: ClientConfiguration,
    val clientConfigurationRepository: ClientConfigurationRepository
) : LogViewEntity {
    protected var running = true
    /**
     * Set by a failed send just before it stops the client, so the read loop in start() reports
     * the stop as an error (and the service lists it as stopped) instead of ending quietly.
     */
    protected var sendFailed = false

    private val commands = ArrayList<String>()
    internal var lastUpdate = -1L
    override fun updateMessagesPrefix(messagesPrefix: Boolean) = configuration.updateMessagesPrefix(messagesPrefix)
    override fun updateThemeColor(color: Color?) = configuration.updateThemeColor(color)
    override fun updateFontSize(fontSize: TextUnit) = configuration.updateFontSize(fontSize)
    override fun shouldAddMessagePrefix(): Boolean = configuration.shouldAddMessagePrefix()
    override val instanceThemeColor: Color?
        get() = configuration.instanceThemeColor
    override val instanceFontSize: Float?
        get() = configuration.instanceFontSize
    @Throws(IOException::class) abstract fun sendMessage(message: String)

    protected suspend fun addMessageToLogs(message: String) {
        // Counts messages since the last resetNewMessages call and is persisted with the logs.
        configuration.newMessages++
        val time = LocalDateTime.now().toTimestampString()
        // Messages come from several threads, and the delayed save below reads the lists: both
        // hold the configuration's lock.
        synchronized(configuration) {
            configuration.fileLogs.add("[$time] $message")
            configuration.logs.add(message)
            // Each list keeps at most 20000 entries, dropping the oldest first.
            while (configuration.logs.size > Constants.MAX_MESSAGES_IN_LIST) {
                configuration.logs.removeFirst()
            }
            while (configuration.fileLogs.size > Constants.MAX_MESSAGES_IN_LIST) {
                configuration.fileLogs.removeFirst()
            }
        }
        // With no buffer, emit suspends until every current collector has received the event, and
        // returns at once when none are collecting.
        eventFlow.emit(LogViewEntity.LogEvent.NewLogMessage(message))
        logsState.add(message)
        while (logsState.size > Constants.MAX_MESSAGES_IN_LIST) {
            logsState.removeFirst()
        }
        // Persist the logs after a delay, skipped if the last save was less than a second ago
        GlobalScope.launch(Dispatchers.Default) {
            delay(1500)
            // Every message schedules its own save 1.5 s later, and a save runs only if none ran
            // in the last second. For messages at 0 ms and 200 ms, the save at 1500 ms runs and
            // the one at 1700 ms is skipped. The check, the set of lastUpdate and the copies of the
            // lists are one step under the lock; the save then writes the copies.
            val logs = synchronized(configuration) {
                if (lastUpdate == -1L || System.currentTimeMillis() - lastUpdate > 1_000) {
                    lastUpdate = System.currentTimeMillis()
                    configuration.logs.toList() to configuration.fileLogs.toList()
                } else null
            }
            if (logs != null) {
                withContext(Dispatchers.IO) {
                    clientConfigurationRepository.updateNewMessages(
                        id = id,
                        newMessages = configuration.newMessages,
                        logs = logs.first,
                        fileLogs = logs.second
                    )
                }
            }
        }
    }

    override fun clearLogs() {
        // The command history is kept.
        configuration.clearLogs()
        logsState.clear()
    }

    override suspend fun setTerminationFlag(terminationFlag: TerminationFlag) {
        configuration.terminationFlag = terminationFlag
        withContext(Dispatchers.IO) {
            clientConfigurationRepository.updateTerminationFlag(
                id = id,
                terminationFlag = terminationFlag
            )
        }
    }
    override val currentTerminationFlag: TerminationFlag get() = configuration.terminationFlag

    suspend fun process(messageToProcess: String) {
        for (rule in configuration.rules) {
            val matches = try {
                Regex(rule.message).containsMatchIn(messageToProcess)
            } catch (e: Exception) {
                addMessageToLogs("Error: RegEx \"${rule.message}\" konnte nicht verarbeitet werden")
                Timber.w("Invalid Regex: ${rule.message}")
                // An invalid pattern ends processing of this message, so rules after it are not
                // checked.
                return
            }
            if (matches) {
                // The literal "$message" in the response is replaced by the received message
                val response = rule.response.replace("\$message", messageToProcess)
                try {
                    sendMessage(response)
                    addMessageToLogs("[Client]: $response")
                } catch (e: IOException) {
                    addMessageToLogs("Could not send message.")
                    // A failed send stops the client after the failure is logged.
                    sendFailed = true
                    stop()
                }
                // Only the first matching rule sends a response.
                return
            }
        }
    }
    override suspend fun send(message: String) {
        // Consecutive duplicates are not recorded. Sending A, A, B stores [A, B], while A, B, A
        // stores all three.
        if(commands.isEmpty() || commands.last() != message) commands.add(message)
        try {
            sendMessage(message)
            addMessageToLogs("[Client]: $message")
        } catch (e: IOException) {
            addMessageToLogs("Could not send message.")
            sendFailed = true
            stop()
        }
    }
    override fun resetNewMessages() {
        configuration.newMessages = 0
    }
    override fun getCommandAt(index: Int): String {
        // Throws IndexOutOfBoundsException outside 0 until getCommandSize().
        return commands[index]
    }
    override val commandSize: Int
        get() = commands.size
    val id: Int
        get() = configuration.id!!
    override val instanceTitle: String
        get() = configuration.title
    val ip: String
        get() = configuration.ip
    val port: Int
        get() = configuration.port
    override val instanceFileLogs: List<String>
        get() = configuration.fileLogs
    internal val logsState = mutableStateListOf<String>()
    private val eventFlow = MutableSharedFlow<LogViewEntity.LogEvent>()
    override val logsEventFlow: Flow<LogViewEntity.LogEvent>
        get() = eventFlow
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

    override fun canSendMessage(): Boolean = true

    override val instanceLogs: SnapshotStateList<String>
        get() = logsState

    sealed class ClientEvent {
        object Connected : ClientEvent()
        data class ErrorOccured(val error: String): ClientEvent()
    }

    abstract fun start(): Flow<ClientEvent>

    abstract fun stop()
}
