/*
 * Keeps the create-server form as Compose state and updates it from CreateServerEvent inputs. On
 * save, it builds a ServerConfiguration from the current state and passes it to
 * serverUseCases.addServerConfiguration inside viewModelScope. The protocol is stored as its enum
 * name and is turned back into a Protocol with valueOf only at save time. After the add call
 * returns, UiEvent.SaveServerConfiguration is emitted on eventFlow. The saving flag covers the
 * whole sequence.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_server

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
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases

@HiltViewModel
class CreateServerViewModel @Inject constructor(
    private val serverUseCases: ServerUseCases,
    savedStateHandle: SavedStateHandle
): ViewModel() {
    /**
     * The defaults prefill the form, for example title "Server 1" and port "8080". The port is
     * kept as text until save.
     */
    private val _serverTitle: MutableState<String> = mutableStateOf("Server 1")
    val serverTitle: State<String> = _serverTitle

    private val _serverPort: MutableState<String> = mutableStateOf("8080")
    val serverPort: State<String> = _serverPort

    /**
     * This holds a Protocol constant's name, not the enum itself, because save parses it back with
     * Protocol.valueOf.
     */
    private val _serverProtocol: MutableState<String> = mutableStateOf<String>("TCP")
    val serverProtocol: State<String> = _serverProtocol

    /**
     * With no replay or buffer, emit waits for the current collectors, and an event emitted while
     * nothing collects is dropped.
     */
    private val _eventFlow = MutableSharedFlow<UiEvent>()
    val eventFlow: SharedFlow<UiEvent> = _eventFlow.asSharedFlow()

    // Set while a save runs, so a second tap before it ends stores no duplicate; a later visit
    // to the same screen saves again.
    private var saving = false


    /**
     * Each input event replaces exactly one state value. Only the save event calls the use case.
     */
    fun onEvent(event: CreateServerEvent){
        when(event){
            is CreateServerEvent.EnteredServerTitle -> {
                _serverTitle.value = event.value
            }
            is CreateServerEvent.EnteredServerPort -> {
                _serverPort.value = event.value
            }
            is CreateServerEvent.EnteredServerProtocol -> {
                _serverProtocol.value = event.value.name
            }
            is CreateServerEvent.SaveServerConfiguration -> {
                // This return leaves onEvent, so save events that arrive while a save is pending
                // do nothing.
                if (saving) return
                saving = true
                viewModelScope.launch {
                    // Every new configuration starts as STOPPED with LF termination. The other
                    // fields come from the state values when the coroutine body runs.
                    serverUseCases.addServerConfiguration(
                        ServerConfiguration(
                            title = serverTitle.value,
                            port = serverPort.value.toInt(),
                            protocol = Protocol.valueOf(serverProtocol.value),
                            state = InstanceState.STOPPED,
                            terminationFlag = TerminationFlag.LF
                        )
                    )
                    _eventFlow.emit(UiEvent.SaveServerConfiguration) // Notifies observers that the configuration was saved
                    // The flag is cleared only after emit returns, so it also spans delivery of
                    // the notification.
                    saving = false
                }
            }
        }
    }

    /**
     * These are one-shot signals to the UI, kept apart from the persistent form state.
     */
    sealed class UiEvent{
        object SaveServerConfiguration: UiEvent()
    }
}
