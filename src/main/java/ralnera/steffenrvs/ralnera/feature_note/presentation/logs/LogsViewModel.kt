/*
 * A view model for a log screen tied to one server or one client. On creation it reads the "id"
 * and "type" navigation arguments and looks for a live entity with that id. If none is found, it
 * loads the stored configuration in a coroutine instead. Once an entity is set,
 * onLogsViewEntitySet copies its font size, prefix setting, theme color, logs, shortcuts and
 * command count into Compose state, then collects its new log messages. UI setting changes are
 * applied to the entity and persisted through the server or client use cases, chosen by the
 * entity's runtime type. Log changes are announced on eventFlow.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ralnera.steffenrvs.ralnera.core.Constants
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases

import timber.log.Timber

/**
 * Hilt injects the use cases and the SavedStateHandle, which is expected to hold "id" and "type"
 * as strings.
 */
@HiltViewModel
class LogsViewModel @Inject constructor(
    private val logsUseCases: LogsUseCases,
    private val serverUseCases: ServerUseCases,
    private val clientUseCases: ClientUseCases,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    // One-off UI events
    private val _eventFlow = MutableSharedFlow<UiEvent>()
    /**
     * A default MutableSharedFlow has no replay and no buffer. An event emitted while nothing
     * collects is dropped, and emit suspends until every active collector has taken it.
     */
    val eventFlow: SharedFlow<UiEvent> = _eventFlow.asSharedFlow()

    // Message
    private val _message = mutableStateOf("")
    val message: State<String> = _message
    /**
     * Incremented after each shortcut add or remove. mutableStateOf compares by equality, so
     * re-setting an equal shortcut list alone would not notify readers, but this counter always
     * changes.
     */
    var counter by mutableStateOf(0)

    private val _id = mutableStateOf<Int?>(null)
    val id: State<Int?> = _id

    private val _type = mutableStateOf<String?>(null)
    val type: State<String?> = _type

    /**
     * Holds either a live Server or Client, or a stored configuration. It is null until resolved,
     * and on the fallback path it is only filled in after init returns.
     */
    private val _logViewEntity = mutableStateOf<LogViewEntity?>(null)
    val logViewEntity: State<LogViewEntity?> = _logViewEntity

    var terminationFlagSelectorActive by mutableStateOf(false)
        private set

    val _shortcutMessages = mutableStateOf(listOf<MessageShortcut>())
    val shortcutMessages: State<List<MessageShortcut>> = _shortcutMessages

    /**
     * Log text as one string with lines joined by "\n". It is trimmed from the front once it
     * passes Constants.MAX_LOGS_VIEW_LENGTH.
     */
    private val _logs = mutableStateOf("")
    var logs: State<String> = _logs

    var shouldAddMessagePrefix by mutableStateOf(true)
        private set

    var themeColor by mutableStateOf<Color?>(null)
        private set

    var fontSize by mutableStateOf(Constants.DEFAULT_FONT_SIZE)
        private set

    /**
     * Position in the entity's command history. It is -1 before an entity loads, then commandSize,
     * one past the newest command, so the first previousCommand lands on the newest entry.
     */
    private val _indexCurrentCommand = mutableStateOf(-1)

    private val _dialogInputLabel = mutableStateOf("")
    val dialogInputLabel: State<String> = _dialogInputLabel

    private val _dialogInputValue = mutableStateOf<String>("")
    val dialogInputValue: State<String> = _dialogInputValue

    private val _dialogInputAutoSend = mutableStateOf(true)
    val dialogInputAutoSend: State<Boolean> = _dialogInputAutoSend

    var showExportDialog by mutableStateOf(false)
        private set

    /**
     * When non-null, getPreferredLogFileName uses this value instead of the entity title.
     */
    var ipLogFilter: String? by mutableStateOf(null)
        private set

    init {
        terminationFlagSelectorActive = false
        loadViewEntity(savedStateHandle)
    }

    private fun loadViewEntity(savedStateHandle: SavedStateHandle) {
        // A non-numeric "id" makes toInt throw, and a missing one leaves the id null.
        _id.value = savedStateHandle.get<String>("id")?.toInt()
        _type.value = savedStateHandle.get<String>("type")
        // If either argument is missing or the type is unrecognised, only an error is logged. The
        // entity then stays null, so every update method below does nothing.
        if (id.value != null && type.value != null) {
            if (type.value == "Server") {
                // Check for server first
                _logViewEntity.value = ServerService.servers.firstOrNull {
                    it.id == id.value
                }
                // A running server takes precedence; the stored configuration is only read when no
                // server in ServerService.servers has this id.
                if (_logViewEntity.value == null) {
                    // if null, load the server configuration instead
                    viewModelScope.launch {
                        _logViewEntity.value = serverUseCases.getServerConfiguration(id.value!!);
                        onLogsViewEntitySet()
                    }
                } else onLogsViewEntitySet()
            } else if (type.value == "Client") {
                _logViewEntity.value = ClientService.clients.firstOrNull {
                    it.id == id.value
                }

                // Same fallback as for servers: without a running client with this id, the stored
                // client configuration is loaded asynchronously.
                if (_logViewEntity.value == null) {
                    viewModelScope.launch {
                        _logViewEntity.value = clientUseCases.getClientConfiguration(id.value!!)
                        onLogsViewEntitySet()
                    }
                } else onLogsViewEntitySet()
            } else {
                Timber.e("Invalid type ${type.value}")
            }
        } else {
            Timber.e("Id or Type not set $id ${type.value}")
        }
    }

    fun onToggleTerminationFlagSelection() {
        terminationFlagSelectorActive = !terminationFlagSelectorActive
    }

    fun onSelectTerminationFlag(terminationFlag: TerminationFlag) {
        // The flag is set on the entity on the IO dispatcher. The selector closes right away,
        // without waiting for this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            logViewEntity.value?.setTerminationFlag(terminationFlag)
            val value = logViewEntity.value
            // Persist the flag while the entity can't send messages
            if (value != null && value.canSendMessage() == false) {
                // A type other than "Server" or "Client" matches no branch, so nothing is
                // persisted.
                when (type.value) {
                    "Server" -> serverUseCases.updateServerTerminationFlag(
                        id.value!!,
                        terminationFlag
                    )

                    "Client" -> clientUseCases.updateClientTerminationFlag(
                        id.value!!,
                        terminationFlag
                    )
                }
            }
        }
        terminationFlagSelectorActive = false
    }

    fun getTerminationFlag(): TerminationFlag? {
        return logViewEntity.value?.currentTerminationFlag
    }

    /**
     * Reached from both the synchronous and the coroutine path of loadViewEntity. It returns early
     * if nothing was found.
     */
    private fun onLogsViewEntitySet() {
        val viewEntity = logViewEntity.value ?: return
        shouldAddMessagePrefix = viewEntity.shouldAddMessagePrefix()
        themeColor = viewEntity.instanceThemeColor
        // A null instanceFontSize keeps the default; otherwise the stored number is converted to
        // sp.
        fontSize = viewEntity.instanceFontSize?.sp ?: Constants.DEFAULT_FONT_SIZE
        // Existing entries are joined with newlines, e.g. ["a", "b"] becomes "a\nb".
        _logs.value = viewEntity.instanceLogs.joinToString("\n")
        viewModelScope.launch {
            // A null logsEventFlow means no live updates arrive. Collection runs in viewModelScope
            // and stops when the view model is cleared.
            logViewEntity.value!!.logsEventFlow?.collect {
                when (it) {
                    is LogViewEntity.LogEvent.NewLogMessage -> {
                        // Append new log message
                        if (_logs.value.isNotEmpty()) {
                            _logs.value += "\n"
                        }
                        _logs.value += it.msg
                        // Keep only the most recent 20000 characters
                        if (_logs.value.length > Constants.MAX_LOGS_VIEW_LENGTH) {
                            // If the text is 5 characters over the cap, substring starts at index
                            // 5 and drops the 5 oldest characters. The cut can fall in the middle
                            // of a line.
                            _logs.value = _logs.value.substring(_logs.value.length - Constants.MAX_LOGS_VIEW_LENGTH)
                        }
                        _eventFlow.emit(UiEvent.LogsChanged)
                    }
                }
            }
        }
        _shortcutMessages.value = viewEntity.instanceShortcuts
        // The history index starts at commandSize, so the message field starts empty and browsing
        // begins at the newest command.
        _indexCurrentCommand.value = viewEntity.commandSize
        viewModelScope.launch {
            logsUseCases.resetNewMessages(logViewEntity.value)
        }
    }

    /**
     * Each setter only acts when an entity is loaded. It updates the Compose state first, then the
     * entity, and then persists through saveUiConfig.
     */
    fun updateFontSize(fontSize: TextUnit) {
        logViewEntity.value?.let {
            this.fontSize = fontSize
            it.updateFontSize(fontSize)
            saveUiConfig()
        }
    }

    fun updateMessagePrefixes(messagesPrefix: Boolean) {
        logViewEntity.value?.let {
            this.shouldAddMessagePrefix = messagesPrefix
            it.updateMessagesPrefix(messagesPrefix)
            saveUiConfig()
        }
    }

    fun updateThemeColor(color: Color?) {
        logViewEntity.value?.let {
            this.themeColor = color
            it.updateThemeColor(
                color
            )
            saveUiConfig()
        }
    }

    private fun saveUiConfig() {
        // The entity's runtime type picks the repository. Server<*> and Client persist their
        // nested configuration, while configuration objects are persisted as they are.
        val value = logViewEntity.value ?: return
        Timber.d("TRY SAVE $value")
        when (value) {
            is ServerConfiguration ->  viewModelScope.launch(Dispatchers.IO) {
                serverUseCases.updateServerUiConfig(value)
            }
            is Server<*> -> viewModelScope.launch(Dispatchers.IO) {
                serverUseCases.updateServerUiConfig(value.configuration)
            }
            is ClientConfiguration -> viewModelScope.launch(Dispatchers.IO) {
                clientUseCases.updateClientUiConfig(value)
            }
            is Client -> {
                viewModelScope.launch(Dispatchers.IO) {
                    clientUseCases.updateClientUiConfig(value.configuration)
                }
                Timber.d("SAVED UI CONFIG")
            }
            else -> Timber.w("Unknown Type: $value")
        }
    }

    fun onExport() {
        showExportDialog = true
    }

    fun hideExportDialog() {
        showExportDialog = false
    }

    fun clearLogs() {
        viewModelScope.launch {
            // The visible text is cleared only after the clearLogs use case returns.
            logsUseCases.clearLogs(logViewEntity.value)
            _logs.value = ""
        }
    }

    fun getTitle(): String {
        return logViewEntity.value?.instanceTitle ?: "-"
    }

    fun getLogs(): String {
        if (shouldAddMessagePrefix) {
            return logs.value
        } else {
            val regexPattern = "\\[[a-zA-Z0-9.]+]:\\s"
            return logs.value.replace(Regex(regexPattern), "")
        }
    }

    /**
     * The entity's file logs are preferred when non-empty. Otherwise the view text is split, which
     * after trimming holds only the recent tail.
     */
    fun getFileLogs(): List<String> {
        val fileLogs = logViewEntity.value?.instanceFileLogs;
        if (fileLogs != null && fileLogs.isNotEmpty()) {
            return fileLogs
        }
        return logs.value.split("\n")
    }

    fun updateLogsFilter(ip: String?) {
        ipLogFilter = ip
    }

    fun updateMessage(msg: String) {
        _message.value = msg
    }

    fun appendMessage(msg: String) {
        _message.value += msg
    }

    /**
     * Does nothing unless both label and value are non-empty, the same check as
     * dialogShortcutValidInputs. The dialog inputs keep their values after adding.
     */
    fun addShortcut() {
        val label = _dialogInputLabel.value
        val value = _dialogInputValue.value
        val autoSend = _dialogInputAutoSend.value
        if (label.isNotEmpty() && value.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                logsUseCases.addMessageShortcut(MessageShortcut(label, value, autoSend), logViewEntity.value)
                // The shortcut list is re-read from the entity after the use case returns. It is
                // then published on the Main dispatcher together with the counter bump.
                val listMessagesShortcut =
                    logViewEntity.value?.instanceShortcuts ?: listOf<MessageShortcut>()
                withContext(Dispatchers.Main) {
                    _shortcutMessages.value = listMessagesShortcut
                    counter++
                }
            }
        }

    }

    fun removeShortcut(shortcut: MessageShortcut?) {
        if (shortcut != null) {
            viewModelScope.launch(Dispatchers.IO) {
                logsUseCases.removeMessageShortcut(
                    shortcut,
                    logViewEntity.value
                )
                withContext(Dispatchers.Main) {
                    _shortcutMessages.value =
                        logViewEntity.value?.instanceShortcuts ?: listOf<MessageShortcut>()
                    counter++
                }
            }
        }
    }

    fun onDialogLabelChanged(label: String) {
        _dialogInputLabel.value = label
    }

    fun onDialogValueChanged(value: String) {
        _dialogInputValue.value = value
    }

    fun onDialogAutoSendChanged(value: Boolean) {
        _dialogInputAutoSend.value = value
    }

    /**
     * Example with commandSize 3: at index 3, hasPreviousCommand is true and hasNextCommand is
     * false (4 < 3 fails). After two previousCommand calls the index is 1, and hasNextCommand is
     * true (2 < 3).
     */
    fun hasPreviousCommand(): Boolean {
        return _indexCurrentCommand.value - 1 >= 0
    }

    fun hasNextCommand(): Boolean {
        // With no entity the bound becomes -1, so this is false for any index of -1 or more.
        return _indexCurrentCommand.value + 1 < (logViewEntity.value?.commandSize ?: -1)
    }

    fun previousCommand() {
        // No bounds check is made here; callers rely on hasPreviousCommand and hasNextCommand to
        // keep the index in range.
        _indexCurrentCommand.value -= 1
        _message.value = logViewEntity.value?.getCommandAt(_indexCurrentCommand.value) ?: ""
    }

    fun nextCommand() {
        _indexCurrentCommand.value += 1
        _message.value = logViewEntity.value?.getCommandAt(_indexCurrentCommand.value) ?: ""
    }

    /**
     * With an explicit msg, such as from a shortcut, the input field is left alone. Otherwise the
     * typed message is sent and the field cleared.
     */
    fun sendMessage(msg: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            if(msg != null) {
                logViewEntity.value?.send(msg)
            } else {
                logViewEntity.value?.send(_message.value)
                _message.value = ""
            }
            // After sending, the history index moves to the entity's current commandSize, or to 0
            // when no entity is set.
            _indexCurrentCommand.value = logViewEntity.value?.commandSize  ?: 0
            _eventFlow.emit(UiEvent.LogsChanged)
        }
    }

    fun getStatus(): Boolean {
        // False when no entity is loaded, as well as when the entity reports it cannot send.
        return logViewEntity.value?.canSendMessage() == true
    }

    fun getPreferredLogFileName(): String {

        val dateTime = LocalDateTime.now()
        // The file name is built as "Logs_", then the IP filter or the entity title, then the
        // current time as day.month.year_hour:minute:second, then ".txt".
        val formatter =
            DateTimeFormatter.ofPattern("dd.MM.yyyy_HH:mm:ss").withLocale(Locale.getDefault())
                .withZone(ZoneId.systemDefault())
        val formattedDateTime = formatter.format(dateTime)
        return if (ipLogFilter != null) {
            "Logs_${ipLogFilter}_${formattedDateTime}.txt"
        } else {
            val title = logViewEntity.value?.instanceTitle
            "Logs_${title}_${formattedDateTime}.txt"
        }
    }

    fun dialogShortcutValidInputs(): Boolean {
        return dialogInputLabel.value.isNotEmpty() && dialogInputValue.value.isNotEmpty()
    }

    /**
     * LogsChanged is the only event. It is emitted after each appended log message and after each
     * send.
     */
    sealed class UiEvent {
        object LogsChanged : UiEvent()

    }
}
