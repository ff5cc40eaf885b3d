/*
 * Holds the edit form for one client configuration as Compose state and writes it back through the
 * client use cases. On creation, an "id" argument in the SavedStateHandle starts a load in
 * viewModelScope, and onClientSet then copies the loaded title, ip, port and protocol into the
 * string fields. The UI sends ChangeClientEvent values to onEvent, which overwrite those fields
 * one at a time. Saving merges the edited fields with all other fields of the loaded
 * configuration, so a configuration has to be loaded first, and then emits SaveClientConfiguration
 * on eventFlow.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_client

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases

class ChangeClientViewModel   // wird erzeugt durch @Inject
@Inject
constructor(
    private val clientUseCases: ClientUseCases,
    savedStateHandle: SavedStateHandle

) : ViewModel() {

    // Stays null until the init load finishes; on save it supplies the id and every field the form
    // does not edit.
    private val _client = mutableStateOf<ClientConfiguration?>(null)
    val client: State<ClientConfiguration?> = _client


    // Editable fields are kept as strings so any typed input can be shown; "-" is shown until a
    // configuration loads, and port and protocol are converted back only on save.
    private val _clientTitle = mutableStateOf<String>("-")
    val clientTitle: State<String> = _clientTitle
    private val _serverIp = mutableStateOf<String>("-")
    val serverIp: State<String> = _serverIp
    private val _serverPort = mutableStateOf<String>("-")
    val serverPort: State<String> = _serverPort
    private val _clientProtocol = mutableStateOf<String>("-")
    val clientProtocol: State<String> = _clientProtocol

    // No replay or buffer: emit suspends until current collectors take the event, and an event
    // emitted while nothing collects is lost.
    private val _eventFlow = MutableSharedFlow<UiEvent>()
    val eventFlow: SharedFlow<UiEvent> = _eventFlow.asSharedFlow()


    // The id arrives as a string and is parsed with toInt, so a non-numeric value throws here;
    // without an id nothing loads and the fields keep "-".
    init {
        // Init: Falls eine ID im SavedStateHandle steckt, lade die Client Configuration
        val clientId: Int? = savedStateHandle.get<String>("id")?.toInt()
        clientId?.let {
            viewModelScope.launch {
                _client.value = clientUseCases.getClientConfiguration(clientId)
                onClientSet()
            }
        }
    }

    // Called only after _client has been set, e.g. port 8080 becomes the text "8080" and the
    // protocol becomes its enum name.
    private fun onClientSet() {
        _clientTitle.value = _client.value!!.title
        _serverIp.value = _client.value!!.ip
        _serverPort.value = _client.value!!.port.toString()
        _clientProtocol.value = _client.value!!.protocol.name
    }


    fun onEvent(event: ChangeClientEvent) {  // Einstieg für UI-Elemente
        when (event) {
            is ChangeClientEvent.EnteredClientTitle -> {
                _clientTitle.value = event.value
            }

            is ChangeClientEvent.EnteredServerIp -> {
                _serverIp.value = event.value
            }

            is ChangeClientEvent.EnteredServerPort -> {
                _serverPort.value = event.value
            }

            is ChangeClientEvent.EnteredClientProtocol -> {
                _clientProtocol.value = event.value.name
            }

            is ChangeClientEvent.SaveClientConfiguration -> {
                // Port text must parse as an Int and the protocol text must equal a Protocol
                // constant name, otherwise toInt or valueOf throws inside this coroutine; the
                // state is always reset to STOPPED.
                viewModelScope.launch {
                    clientUseCases.saveClientConfiguration(
                        ClientConfiguration(
                            title = clientTitle.value,
                            ip = serverIp.value,
                            port = serverPort.value.toInt(),
                            protocol = Protocol.valueOf(clientProtocol.value),
                            state = InstanceState.STOPPED,
                            errors = _client.value!!.errors,
                            themeColor = _client.value!!.themeColor,
                            fontSize = _client.value!!.fontSize,
                            messagesPrefix = _client.value!!.messagesPrefix,
                            shortcuts = _client.value!!.shortcuts,
                            logs = _client.value!!.logs,
                            fileLogs = _client.value!!.fileLogs,
                            rules = _client.value!!.rules,
                            newMessages = _client.value!!.newMessages,
                            terminationFlag = _client.value!!.terminationFlag,
                            id = _client.value!!.id,
                        )
                    )
                    // Sent only after saveClientConfiguration has returned, so collectors see it
                    // once the save call is done.
                    _eventFlow.emit(UiEvent.SaveClientConfiguration)
                }
            }
        }
    }

    // This nested type is the one emitted on eventFlow, separate from the UiEvent in the
    // presentation package.
    sealed class UiEvent {    // Wichtig: close Class
        object SaveClientConfiguration : UiEvent()     // Wichtig: Kotlin erkennt Correct-Sealed-Event

    }
}
