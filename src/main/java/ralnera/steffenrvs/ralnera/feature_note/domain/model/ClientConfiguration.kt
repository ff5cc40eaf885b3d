/*
 * Stores one client instance's settings as a Room entity and exposes them to a log view through
 * LogViewEntity. Color and font size are stored as plain Int and Float values and converted to and
 * from Compose types in the accessors. Logs and shortcuts are changed in place, while rules are
 * replaced by a new list on every change. Sending is not supported here: there is no event flow
 * and canSendMessage is false.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.coroutines.flow.Flow

@Entity
data class ClientConfiguration(val title: String,
                               val ip: String,
                               val port: Int,
                               val protocol: Protocol,
                               val state: InstanceState,
                               var errors: MutableList<String> = mutableListOf(),
                               @ColumnInfo(name = "clientTextColor") var themeColor: Int? = null,
                               @ColumnInfo(name = "clientTextSize") var fontSize: Float? = null,
                               @ColumnInfo(name = "clientShowMessagePrefix") var messagesPrefix: Boolean = true,
                               val logs: MutableList<String> = mutableListOf(),
                               val fileLogs: MutableList<String> = mutableListOf(),
                               @ColumnInfo(name = "messageShortcuts") var shortcuts: MutableList<MessageShortcut> = mutableListOf(),
                               var rules: MutableList<Rule> = mutableListOf(),
                               var newMessages: Int = 0,
                               var terminationFlag: TerminationFlag,
                               @PrimaryKey(autoGenerate = true) val id: Int? = null): LogViewEntity {

    override fun updateThemeColor(color: Color?) {
        // Stores the color as a packed ARGB int; a null color clears it, so instanceThemeColor
        // then returns null.
        themeColor = color?.toArgb()
    }

    override fun updateFontSize(fontSize: TextUnit) {
        // Keeps only the number, so whether the unit was sp or em is lost and instanceFontSize
        // returns a bare Float.
        this.fontSize = fontSize.value
    }

    override val instanceThemeColor: Color?
        get() = themeColor?.let { Color(it) }

    override val instanceTitle: String
        get() = title

    /**
     * Builds a new snapshot list on every read, so adding to the result leaves logs unchanged, and
     * later changes to logs do not reach a copy already handed out.
     */
    override val instanceLogs: SnapshotStateList<String>
        get() = mutableStateListOf<String>().also { it.addAll(logs) }
    /**
     * Unlike instanceLogs, this returns the backing list itself, so clearLogs also empties what
     * callers hold.
     */
    override val instanceFileLogs: List<String>
        get() = fileLogs

    override fun clearLogs() {
        logs.clear()
        fileLogs.clear()
    }

    override suspend fun setTerminationFlag(terminationFlag: TerminationFlag) {
        this.terminationFlag = terminationFlag
    }

    override val currentTerminationFlag: TerminationFlag
        get() = this.terminationFlag

    override val instanceFontSize: Float?
        get() = fontSize

    override val instanceShortcuts: List<MessageShortcut>
        get() = shortcuts

    override fun addInstanceShortcut(shortcut: MessageShortcut) {
        shortcuts.add(shortcut)
    }
    override fun removeInstanceShortcut(shortcut: MessageShortcut) {
        // Removes only the first equal shortcut and does nothing when none matches.
        shortcuts.remove(shortcut)
    }
    override val instanceRules: List<Rule>
        get() = rules

    // Copy on write: a running instance's network thread may be iterating the old list.
    override fun addInstanceRule(rule: Rule) {
        // For example, rules [a] plus b yields a fresh [a, b], while any holder of the old list
        // still sees [a].
        rules = (rules + rule).toMutableList()
    }
    override fun removeInstanceRule(rule: Rule) {
        // Minus drops only the first element equal to rule, so if [a, a] has a removed, [a]
        // remains.
        rules = (rules - rule).toMutableList()
    }


    /**
     * Returns no flow, so no LogEvent ever comes from this type.
     */
    override val logsEventFlow: Flow<LogViewEntity.LogEvent>?
        get() = null

    /**
     * Always false, so send keeps the interface's empty default.
     */
    override fun canSendMessage(): Boolean {
        return false
    }

    /**
     * Only resets the unread counter; nothing in this class increments it.
     */
    override fun resetNewMessages() {
        newMessages = 0
    }
    override fun shouldAddMessagePrefix(): Boolean = messagesPrefix


    override fun updateMessagesPrefix(messagesPrefix: Boolean) {
        this.messagesPrefix = messagesPrefix
    }
}
