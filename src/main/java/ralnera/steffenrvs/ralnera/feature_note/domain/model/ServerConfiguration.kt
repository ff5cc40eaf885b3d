/*
 * Room entity holding one server instance's settings, logs, shortcuts and rules, exposed through
 * LogViewEntity. The setters change this object in place, so a change reaches the database only
 * when a caller saves the object again. Colors and font sizes are stored as primitives and turned
 * back into Compose types when read. A null id lets Room generate the key on insert.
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

/**
 * ColumnInfo stores four properties under column names that differ from the property names, so
 * renaming those properties leaves the schema unchanged.
 */
@Entity
data class ServerConfiguration(
    val title: String,
    val port: Int,
    val protocol: Protocol,
    val state: InstanceState,
    var errors: MutableList<String> = mutableListOf(),
    @ColumnInfo(name = "serverTextColor") var themeColor: Int? = null,
    @ColumnInfo(name = "serverTextSize") var fontSize: Float? = null,
    @ColumnInfo(name = "serverShowMessagePrefix") var messagesPrefix: Boolean = true,
    val logs: MutableList<String> = mutableListOf(),
    val fileLogs: MutableList<String> = mutableListOf(),
    @ColumnInfo(name = "messageShortcuts") var shortcuts: MutableList<MessageShortcut> = mutableListOf(),
    var rules: MutableList<Rule> = mutableListOf(),
    var newMessages: Int = 0,
    var terminationFlag: TerminationFlag,
    @PrimaryKey(autoGenerate = true) val id: Int? = null
) : LogViewEntity {

    override fun updateThemeColor(color: Color?) {
        // Stores a packed ARGB int, and a null color clears it, so instanceThemeColor then also
        // returns null.
        themeColor = color?.toArgb()

    }

    override fun updateFontSize(size: TextUnit) {
        // Keeps only the numeric value, so the unit of the TextUnit is not stored.
        fontSize = size.value

    }

    override val instanceThemeColor: Color?
        get() = themeColor?.let { Color(it) }

    override val instanceLogs: SnapshotStateList<String>
        get() = mutableStateListOf<String>().apply { addAll(logs) }

    override fun clearLogs() {
        // Clears the in-memory logs and the file logs together.
        logs.clear()
        fileLogs.clear()

    }

    override suspend fun setTerminationFlag(flag: TerminationFlag) {
        terminationFlag = flag
    }

    override val currentTerminationFlag get() = terminationFlag

    override val instanceFileLogs: List<String>
        get() = fileLogs

    override val instanceFontSize: Float?
        get() = fontSize

    override val instanceShortcuts: List<MessageShortcut>
        get() = shortcuts

    override fun addInstanceShortcut(shortcut: MessageShortcut) {
        // Unlike rules, shortcuts are changed in place, and removal drops only the first entry
        // that is equal by value.
        shortcuts.add(shortcut)

    }

    override fun removeInstanceShortcut(shortcut: MessageShortcut) {
        shortcuts.remove(shortcut)

    }

    override val instanceRules: List<Rule>
        get() = rules

    // Copy on write: a running instance's network thread may be iterating the old list.
    override fun addInstanceRule(rule: Rule) {
        rules = (rules + rule).toMutableList()

    }

    override fun removeInstanceRule(rule: Rule) {
        // Minus drops only the first Rule that is equal by value, so each duplicate needs its own
        // call.
        rules = (rules - rule).toMutableList()

    }

    override val instanceTitle: String
        get() = title

    override fun canSendMessage(): Boolean {
        // Always returns false, and logsEventFlow is always null, so this type offers neither
        // sending nor a live event stream.
        return false
    }

    override val logsEventFlow: Flow<LogViewEntity.LogEvent>?
        get() = null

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
