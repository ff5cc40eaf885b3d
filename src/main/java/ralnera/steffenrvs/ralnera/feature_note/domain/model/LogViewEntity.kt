/*
 * Defines what a log view needs from an instance: title, color, font size, logs, shortcuts, rules,
 * a command list and sending. The shortcut, rule, command and send members have defaults that do
 * nothing or return empty values, so an implementer without these features overrides only the
 * rest. New log lines can arrive as LogEvent values through logsEventFlow.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

import kotlinx.coroutines.flow.Flow

interface LogViewEntity {
    val instanceThemeColor: Color?

    val instanceTitle: String?

    val instanceLogs: SnapshotStateList<String>

    val instanceFileLogs: List<String>

    fun clearLogs()

    fun updateThemeColor(color: Color?)

    fun updateFontSize(fontSize: TextUnit)


    val instanceShortcuts: List<MessageShortcut> get() = emptyList()
    fun addInstanceShortcut(shortcut: MessageShortcut) {}
    fun removeInstanceShortcut(shortcut: MessageShortcut) {}
    val instanceRules: List<Rule> get() = emptyList()
    fun addInstanceRule(rule: Rule) {}
    fun removeInstanceRule(rule: Rule) {}

    /**
     * By default there are no commands: the size is 0 and getCommandAt returns null for any index.
     */
    val commandSize: Int get() = 0

    fun getCommandAt(index: Int): String? = null

    val instanceFontSize: Float?

    val logsEventFlow: Flow<LogEvent>?

    fun canSendMessage(): Boolean

    suspend fun send(message: String) { }

    suspend fun setTerminationFlag(terminationFlag: TerminationFlag)

    val currentTerminationFlag: TerminationFlag?

    fun resetNewMessages()

    fun shouldAddMessagePrefix(): Boolean

    fun updateMessagesPrefix(messagesPrefix: Boolean)

    /**
     * Sealed, so a when over LogEvent needs only the NewLogMessage case, which carries one log
     * line.
     */
    sealed class LogEvent {
        data class NewLogMessage(val msg: String): LogEvent()
    }
}
