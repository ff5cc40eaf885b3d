package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit
import kotlinx.coroutines.flow.Flow

/**
 * Copies made with copy() share the same mutable lists, and the getters below return those live
 * lists.
 */
data class ServerConfiguration(
    val title: String,
    val port: Int,
    val protocol: Protocol,
    val state: InstanceState,
    var errors: List<String> = mutableListOf(),
    var themeColor: Int? = null,
    var fontSize: Float? = null,
    var messagesPrefix: Boolean = true,
    val logs: MutableList<String> = mutableListOf(),
    val fileLogs: MutableList<String> = mutableListOf(),
    var shortcuts: MutableList<MessageShortcut> = mutableListOf(),
    var rules: MutableList<Rule> = mutableListOf(),
    var newMessages: Int = 0,
    var terminationFlag: TerminationFlag,
    val id: Int? = null
) : LogViewEntity {

    override fun updateThemeColor(color: Color?) {
        // Stored as an ARGB Int; a null color clears the instance color.
        themeColor = color?.toArgb()

    }

    override fun updateFontSize(size: TextUnit) {
        // Only the numeric part is kept, so the unit (sp or em) is lost.
        fontSize = size.value

    }

    override fun getInstanceThemeColor(): Color? {
        return themeColor?.let { Color(it) }
    }

    /**
     * Returns a new list filled once; later additions to logs do not appear in it.
     */
    override fun getInstanceLogs(): SnapshotStateList<String> {
        return mutableStateListOf<String>().apply { addAll(logs) }
    }

    override fun clearLogs() {
        logs.clear()
        fileLogs.clear()

    }

    override suspend fun setTerminationFlag(flag: TerminationFlag) {
        terminationFlag = flag
    }

    override fun getCurrentTerminationFlag() = terminationFlag

    override fun getInstanceFileLogs(): List<String> {
        return fileLogs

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

    override fun getInstanceTitle(): String {
        return title
    }

    /**
     * This entity never allows sending and gives no log event flow, so callers must handle false
     * and null.
     */
    override fun canSendMessage(): Boolean {
        return false
    }

    override fun getLogsEventFlow(): Flow<LogViewEntity.LogEvent>? {
        return null
    }

    override fun resetNewMessages() {
        newMessages = 0
    }

    override fun updateMessagesPrefix(addPrefix: Boolean) {
        this.messagesPrefix = addPrefix
    }

    override fun shouldAddMessagePrefix(): Boolean {
        return messagesPrefix
    }
}
