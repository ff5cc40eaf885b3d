package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit

import kotlinx.coroutines.flow.Flow

/**
 * As a data class, equality and hash include the mutable lists and vars, so both change whenever
 * those are mutated.
 */
data class ClientConfiguration(val title: String,
                               val ip: String,
                               val port: Int,
                               val protocol: Protocol,
                               val state: InstanceState,
                               var errors: MutableList<String> = mutableListOf(),
                               var themeColor: Int? = null,
                               var fontSize: Float? = null,
                               var messagesPrefix: Boolean = true,
                               val logs: MutableList<String> = mutableListOf(),
                               val fileLogs: MutableList<String> = mutableListOf(),
                               var shortcuts: MutableList<MessageShortcut> = mutableListOf(),
                               var rules: MutableList<Rule> = mutableListOf(),
                               var newMessages: Int = 0,
                               var terminationFlag: TerminationFlag,
                               val id: Int? = null): LogViewEntity {

    override fun updateThemeColor(color: Color?) {
        // Stored as a packed ARGB int; null clears the color.
        themeColor = color?.toArgb()
    }

    override fun updateFontSize(fontSize: TextUnit) {
        // Keeps only the number; the unit of the TextUnit is dropped.
        this.fontSize = fontSize.value
    }

    override fun getInstanceThemeColor(): Color? {
        return themeColor?.let { Color(it) }
    }

    override fun getInstanceTitle(): String {
        return title
    }

    override fun getInstanceLogs(): SnapshotStateList<String> {
        // Builds a fresh copy on every call, so adding to the result never reaches logs.
        return mutableStateListOf<String>().also { it.addAll(logs) }
    }
    override fun getInstanceFileLogs(): List<String> {
        // Returns the backing list itself, so clearLogs also empties what callers already hold.
        return fileLogs
    }

    override fun clearLogs() {
        logs.clear()
        fileLogs.clear()
    }

    override suspend fun setTerminationFlag(terminationFlag: TerminationFlag) {
        this.terminationFlag = terminationFlag
    }

    override fun getCurrentTerminationFlag(): TerminationFlag {
        return this.terminationFlag
    }

    override fun getInstanceFontSize(): Float? {
        return fontSize
    }

    override fun getInstanceShortcuts(): List<MessageShortcut> {
        return shortcuts
    }

    override fun addInstanceShortcut(shortcut: MessageShortcut) {
        shortcuts.add(shortcut)
    }
    override fun removeInstanceShortcut(shortcut: MessageShortcut) {
        // Removes only the first equal element; does nothing when it is absent.
        shortcuts.remove(shortcut)
    }
    override fun getInstanceRules(): List<Rule> {
        return rules
    }

    override fun addInstanceRule(rule: Rule) {
        rules.add(rule)
    }
    override fun removeInstanceRule(rule: Rule) {
        rules.remove(rule)
    }


    /**
     * A stored configuration never streams log events and cannot send.
     */
    override fun getLogsEventFlow(): Flow<LogViewEntity.LogEvent>? {
        return null
    }

    override fun canSendMessage(): Boolean {
        return false
    }

    override fun resetNewMessages() {
        newMessages = 0
    }
    override fun shouldAddMessagePrefix(): Boolean = messagesPrefix


    override fun updateMessagesPrefix(messagesPrefix: Boolean) {
        this.messagesPrefix = messagesPrefix
    }
}
