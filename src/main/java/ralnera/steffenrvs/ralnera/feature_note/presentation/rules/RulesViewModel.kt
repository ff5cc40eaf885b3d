/*
 * Holds the screen state for editing the reply rules of one server or client. The navigation
 * arguments pick the instance, whose entity is taken from the running list or else loaded from
 * storage, and its rules are copied into an observable list. The text and type inputs are plain
 * Compose state set by the change handlers. addRule and removeRule save through the rules use
 * cases on the IO dispatcher, then apply the same change to the local list; before the entity is
 * set, they pass it as null.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.rules

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules.RulesUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases

import timber.log.Timber

@HiltViewModel
class RulesViewModel @Inject constructor(
    private val rulesUseCases: RulesUseCases,
    private val serverUseCases: ServerUseCases,
    private val clientUseCases: ClientUseCases,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Stays null when the arguments are missing or invalid, or when the stored lookup returns
     * null.
     */
    private val _logViewEntity = mutableStateOf<LogViewEntity?>(null)
    val logViewEntity: State<LogViewEntity?> = _logViewEntity

    private val _type = mutableStateOf<String?>(null)
    val type: State<String?> = _type

    /**
     * Replaced as a whole in onLogsViewEntitySet; after that, only addRule and removeRule change
     * it.
     */
    private val _rules = mutableStateListOf<Rule>()
    val rules: List<Rule> = _rules

    /**
     * Display values of the three response types that a server rule can use; client rules always
     * get Alle.
     */
    val typeOptions = listOf(
        ResponseType.Alle.value,
        ResponseType.Sender.value,
        ResponseType.AlleAusserSender.value,
    )

    private val _inputMessage = mutableStateOf("")
    val inputMessage: State<String> = _inputMessage
    private val _inputResponse = mutableStateOf("")
    val inputResponse: State<String> = _inputResponse
    /**
     * Holds a string resource id rather than a ResponseType; addRule converts it with
     * ResponseType.fromValue.
     */
    private val _inputType = mutableStateOf(R.string.receiver_all)
    val inputType: State<Int> = _inputType

    init {
        // A missing id gives null, but an id that is not numeric makes toInt throw.
        val id = savedStateHandle.get<String>("id")?.toInt()
        _type.value = savedStateHandle.get<String>("type")
        // Without them logViewEntity stays null, so the title falls back to the plain rules text.
        if (id == null || type.value == null) {
            Timber.e("Id or Type not set $id ${type.value}")
        }
        // Prefer the running instance; otherwise load the stored configuration
        else if (type.value == "Server") {
            _logViewEntity.value = ServerService.servers.find { it.id == id }
            if (_logViewEntity.value == null) {
                // viewModelScope runs on the main dispatcher, so the entity and the rules are set
                // on the thread that Compose reads them from.
                viewModelScope.launch {
                    _logViewEntity.value = serverUseCases.getServerConfiguration(id)
                    onLogsViewEntitySet()
                }
            } else {
                onLogsViewEntitySet()
            }
        } else if (type.value == "Client") {
            _logViewEntity.value = ClientService.clients.find { it.id == id }
            if (_logViewEntity.value == null) {
                viewModelScope.launch {
                    _logViewEntity.value = clientUseCases.getClientConfiguration(id)
                    onLogsViewEntitySet()
                }
            } else {
                onLogsViewEntitySet()
            }
        } else {
            Timber.e("Invalid type ${type.value}")
        }
    }

    private fun onLogsViewEntitySet() {
        // Guards against a stored lookup that found nothing.
        if (_logViewEntity.value == null) return

        _rules.clear()
        _rules.addAll(_logViewEntity.value!!.instanceRules)
    }

    @Composable
    fun getTitle(): String {
        // For an entity titled "Echo" this gives "Echo " followed by the rules text; with no
        // entity it gives the rules text alone.
        return if (_logViewEntity.value == null) stringResource(R.string.rules) else _logViewEntity.value!!.instanceTitle + " ${
            stringResource(
                R.string.rules
            )
        }"
    }

    fun onMessageChanged(value: String) {
        _inputMessage.value = value
    }

    fun onResponseChanged(value: String) {
        _inputResponse.value = value
    }

    fun onTypeChanged(value: Int) {
        _inputType.value = value
    }

    fun removeRule(rule: Rule) {
        // The rule leaves the list only after the use case returns, and that removal runs on the
        // IO thread.
        viewModelScope.launch(Dispatchers.IO) {
            rulesUseCases.removeRule(rule, logViewEntity.value)
            _rules.remove(rule)
        }
    }

    fun addRule() {
        val message = _inputMessage.value
        val response = _inputResponse.value
        // isEmpty rejects only empty strings, so input made only of whitespace still passes.
        if (message.isEmpty() || response.isEmpty()) return

        // The form is cleared before the save starts, so it resets at once even while the save is
        // running.
        _inputMessage.value = ""
        _inputResponse.value = ""

        // For a Server the chosen resource id is converted to its type; any other type falls back
        // to Alle.
        val rule = Rule(
            message,
            response,
            if (type.value == "Server") ResponseType.fromValue(_inputType.value) else ResponseType.Alle
        )

        viewModelScope.launch(Dispatchers.IO) {
            rulesUseCases.addRule(rule, logViewEntity.value)
            _rules.add(rule)
        }
    }

    /**
     * Repeats the check at the top of addRule, so the UI can disable adding before the call is
     * made.
     */
    fun inputsValid(): Boolean {
        return _inputMessage.value.isNotEmpty() && _inputResponse.value.isNotEmpty()
    }
}
