/*
 * Keeps the create-client form's values as Compose state, which onEvent changes one field at a
 * time. A save event reads all four values and builds a ClientConfiguration that starts STOPPED
 * with LF termination. It passes that to the injected use cases inside viewModelScope, then emits
 * a one-time UiEvent on eventFlow so the screen reacts to a finished save.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_client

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
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases

@HiltViewModel
class CreateClientViewModel @Inject constructor(
    private val clientUseCases: ClientUseCases,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _clientTitle = mutableStateOf("Client 1")
    val clientTitle: State<String> = _clientTitle

    private val _serverIp = mutableStateOf("127.0.0.1")
    val serverIp: State<String> = _serverIp

    /**
     * Kept as text while typing and converted with toInt only on save, where text such as "80a"
     * throws rather than being stored.
     */
    private val _serverPort = mutableStateOf("8080")
    val serverPort: State<String> = _serverPort

    /**
     * Holds the Protocol constant's name, not the enum; save turns it back with Protocol.valueOf,
     * so this default must match a constant name.
     */
    private val _clientProtocol = mutableStateOf("TCP")
    val clientProtocol: State<String> = _clientProtocol

    /**
     * With no replay and no buffer, a UiEvent emitted while nothing collects is dropped and never
     * delivered later.
     */
    private val _eventFlow = MutableSharedFlow<UiEvent>()
    val eventFlow: SharedFlow<UiEvent> = _eventFlow.asSharedFlow()

    // Set while a save runs, so a second tap before it ends stores no duplicate; a later visit
    // to the same screen saves again.
    private var saving = false

    fun onEvent(event: CreateClientEvent) {
        when (event) {
            is CreateClientEvent.EnteredClientTitle -> _clientTitle.value = event.value
            is CreateClientEvent.EnteredServerIp -> _serverIp.value = event.value
            is CreateClientEvent.EnteredServerPort -> _serverPort.value = event.value
            is CreateClientEvent.EnteredClientProtocol -> _clientProtocol.value = event.value.name
            is CreateClientEvent.SaveClientConfiguration -> {
                if (saving) return
                saving = true
                // Runs in viewModelScope, so a pending save is cancelled if the view model is
                // cleared.
                viewModelScope.launch {
                    clientUseCases.addClientConfiguration(
                        ClientConfiguration(
                            title = clientTitle.value,
                            ip = serverIp.value,
                            port = serverPort.value.toInt(),
                            protocol = Protocol.valueOf(clientProtocol.value),
                            state = InstanceState.STOPPED,
                            terminationFlag = TerminationFlag.LF
                        )
                    )
                    // Emitted only after addClientConfiguration returns.
                    _eventFlow.emit(UiEvent.SaveClientConfiguration)
                    saving = false
                }
            }
        }
    }

    sealed class UiEvent {
        object SaveClientConfiguration : UiEvent()
    }
}
