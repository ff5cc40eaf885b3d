/*
 * Holds the editable form state for one server configuration and writes it back through
 * ServerUseCases. On creation it reads an "id" from saved state, loads that configuration and
 * copies its title, port and protocol name into string states. onEvent then overwrites those
 * strings as the user types. The save event builds a new configuration from the strings plus every
 * other field of the loaded record, then emits a UiEvent on eventFlow. Saving therefore needs the
 * initial load to have completed first.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_server

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases

@HiltViewModel
class ChangeServerViewModel @Inject constructor (
    private val serverUseCases: ServerUseCases,
    savedStateHandle: SavedStateHandle
): ViewModel() {

    /**
     * Stays null until the init coroutine's load returns; the save path reads every non-form field
     * from it.
     */
    private val _server = mutableStateOf<ServerConfiguration?>(null)
    val server: State<ServerConfiguration?> = _server

    /**
     * "-" is only shown until the loaded title replaces it.
     */
    private val _serverTitle = mutableStateOf("-")
    val serverTitle: State<String> = _serverTitle

    private val _serverPort = mutableStateOf("-")
    val serverPort: State<String> = _serverPort

    /**
     * Kept as the enum's name so that Protocol.valueOf can turn it back into a Protocol when
     * saving.
     */
    private val _serverProtocol = mutableStateOf("TCP")
    val serverProtocol: State<String> = _serverProtocol

    /**
     * Has no replay, so a save signal reaches only collectors that are active when it is emitted.
     */
    private val _eventFlow = MutableSharedFlow<UiEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    init {
        // With no "id" in saved state nothing is loaded; a non-numeric id string makes toInt
        // throw.
        savedStateHandle.get<String>("id")?.toInt()?.let { id ->
            viewModelScope.launch {
                _server.value = serverUseCases.getServerConfiguration(id)
                // Runs only after the suspending load has returned, so the record is present when
                // it is copied.
                onServerSet()
            }
        }
    }

    /**
     * Converts the record into display strings, e.g. port 8080 becomes "8080".
     */
    private fun onServerSet(){
        _serverTitle.value = _server.value!!.title
        _serverPort.value = _server.value!!.port.toString()
        _serverProtocol.value = _server.value!!.protocol.name
    }

    fun onEvent(event: ChangeServerEvent){
        when(event){
            is ChangeServerEvent.EnteredServerTitle ->{
                _serverTitle.value = event.value
            }
            is ChangeServerEvent.EnteredServerPort -> {
                _serverPort.value = event.value
            }
            is ChangeServerEvent.EnteredServerProtocol -> {
                _serverProtocol.value = event.value.name
            }
            is ChangeServerEvent.SaveServerConfiguration -> {
                // For toInt to succeed, the port text must hold an integer at this point. The
                // state is always reset to STOPPED, and the id is copied from the loaded record.
                viewModelScope.launch {
                    serverUseCases.saveServerConfiguration(
                        ServerConfiguration(
                            title = serverTitle.value,
                            port = serverPort.value.toInt(),
                            protocol = Protocol.valueOf(serverProtocol.value),
                            state = InstanceState.STOPPED,
                            errors = _server.value!!.errors,
                            themeColor = _server.value!!.themeColor,
                            fontSize = _server.value!!.fontSize,
                            messagesPrefix = _server.value!!.messagesPrefix,
                            logs = _server.value!!.logs,
                            fileLogs = _server.value!!.fileLogs,
                            shortcuts = _server.value!!.shortcuts,
                            rules = _server.value!!.rules,
                            newMessages = _server.value!!.newMessages,
                            terminationFlag = _server.value!!.terminationFlag,
                            id = _server.value!!.id
                        )
                    )
                    // Runs only after the save call returns, so the screen is signalled once the
                    // write has finished.
                    _eventFlow.emit( UiEvent.SaveServerConfiguration )
                }
            }
        }
    }

    /**
     * One-shot signals for the screen, sent through eventFlow rather than kept as state.
     */
    sealed class UiEvent {
        object SaveServerConfiguration: UiEvent()

    }
}
