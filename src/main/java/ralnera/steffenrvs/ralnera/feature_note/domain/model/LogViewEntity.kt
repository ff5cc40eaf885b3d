package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

import kotlinx.coroutines.flow.Flow

interface LogViewEntity {
    fun getInstanceThemeColor(): Color?

    fun getInstanceTitle(): String?

    fun getInstanceLogs(): SnapshotStateList<String>

    fun getInstanceFileLogs(): List<String>

    fun clearLogs()

    fun updateThemeColor(color: Color?)

    fun updateFontSize(fontSize: TextUnit)


    /**
     * These defaults keep shortcuts and rules empty and ignore changes unless an implementer
     * overrides them.
     */
    fun getInstanceShortcuts(): List<MessageShortcut> = emptyList()
    fun addInstanceShortcut(shortcut: MessageShortcut) {}
    fun removeInstanceShortcut(shortcut: MessageShortcut) {}
    fun getInstanceRules(): List<Rule> = emptyList()
    fun addInstanceRule(rule: Rule) {}
    fun removeInstanceRule(rule: Rule) {}

    fun getCommandSize(): Int = 0

    /**
     * By default there are no commands: size 0 and null for every index.
     */
    fun getCommandAt(index: Int): String? = null

    fun getInstanceFontSize(): Float?

    fun getLogsEventFlow(): Flow<LogEvent>?

    fun canSendMessage(): Boolean

    /**
     * The default drops the message silently.
     */
    suspend fun send(message: String) { }

    suspend fun setTerminationFlag(terminationFlag: TerminationFlag)

    fun getCurrentTerminationFlag(): TerminationFlag?

    fun resetNewMessages()

    fun shouldAddMessagePrefix(): Boolean

    fun updateMessagesPrefix(messagesPrefix: Boolean)

    /**
     * Sealed, so a when over LogEvent only needs a NewLogMessage branch.
     */
    sealed class LogEvent {
        data class NewLogMessage(val msg: String): LogEvent()
    }
}
