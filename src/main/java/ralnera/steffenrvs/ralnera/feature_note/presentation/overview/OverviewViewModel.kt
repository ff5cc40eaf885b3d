/*
 * Backs the overview screen. It keeps the server and client configuration lists in Compose state
 * by collecting use-case flows that init starts, and it routes UI events to the server and client
 * use cases inside viewModelScope. Deletion takes two steps: a chosen instance is first stored in
 * instanceToDelete and the dialog flag is raised, then onDeleteInstance removes it and emits a
 * one-shot UiEvent on the shared flow. statesChecked becomes true only after the server check and
 * then the client check have both returned.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases
import timber.log.Timber

class OverviewViewModel @Inject constructor(private val serverUseCases: ServerUseCases, private val clientUseCases: ClientUseCases) : ViewModel() {

    /**
     * Handles to the collecting coroutines, so that a repeated load cancels the old collection
     * before it starts a new one.
     */
    private var getClientConfigurationsJob: Job? = null
    private var getServerConfigurationsJob: Job? = null

    // hosted ip addresses to connect on server from client
    private val _ips = mutableStateOf(arrayOf<String>())
    val ips: State<Array<String>> = _ips

    // current instances for local server
    private val _serverInstances = mutableStateOf(listOf<ServerConfiguration>())
    val serverInstances: State<List<ServerConfiguration>> = _serverInstances

    // current instances for local client
    private val _clientInstances = mutableStateOf(listOf<ClientConfiguration>())
    val clientInstances: State<List<ClientConfiguration>> = _clientInstances

    // state of the current instance that should be deleted, visible to facilitate deletion with dialog
    var instanceToDelete by mutableStateOf<LogViewEntity?>(null)

    // emitted events
    private val _eventFlow = MutableSharedFlow<UiEvent>()
    /**
     * The MutableSharedFlow has the default of no replay and no buffer. So emit suspends until the
     * current collectors receive the event, and an event emitted while nothing collects is lost.
     */
    val eventFlow: SharedFlow<UiEvent> = _eventFlow.asSharedFlow()

    // states if server and client states have been checked
    private val _statesChecked = mutableStateOf(false)
    val statesChecked: State<Boolean> = _statesChecked

    init {
        getClientConfigurations()
        getServerConfigurations()
    }

    /**
     * Compose state with a private setter. Only this class changes it, through showDeleteDialog(),
     * the two delete events, onHideDeleteDialog and onDeleteInstance.
     */
    var showDeleteDialog by mutableStateOf(false)
        private set

    fun showDeleteDialog(instance: LogViewEntity) {
        instanceToDelete = instance
        showDeleteDialog = true
    }

    /**
     * Only lowers the flag. instanceToDelete keeps its last value until another instance is
     * chosen.
     */
    fun onHideDeleteDialog() {
        showDeleteDialog = false
    }

    /**
     * delete the selected instance that is in state instance
     */
    fun onDeleteInstance() {
        // A type check on the held entity picks which use case deletes it. An entity that is
        // neither ServerConfiguration nor ClientConfiguration is not deleted, but the dialog still
        // closes below.
        if (instanceToDelete != null) {
            if(instanceToDelete is ServerConfiguration) {
                viewModelScope.launch {
                    serverUseCases.deleteServerConfiguration(instanceToDelete as ServerConfiguration)
                    _eventFlow.emit(UiEvent.ServerConfigurationDeleted)
                }
            } else if(instanceToDelete is ClientConfiguration) {
                viewModelScope.launch {
                    clientUseCases.deleteClientConfiguration(instanceToDelete as ClientConfiguration)
                    _eventFlow.emit(UiEvent.ClientConfigurationDeleted)
                }
            }

        }
        // Closes the dialog right away, without waiting for the launched deletion to finish or
        // emit its event.
        showDeleteDialog = false
    }

    fun onEvent(event: OverviewEvent) {

        // a bunch of events that are emitted from the ui onto the viewmodel
        when(event) {
            is OverviewEvent.CheckStates -> {
                Timber.d("Check states of instances")

                // Both checks run in sequence in one coroutine. If either one throws,
                // _statesChecked stays false and "Checking done" is never logged.
                viewModelScope.launch {
                    serverUseCases.checkServerStates()
                    clientUseCases.checkClientStates()

                    _statesChecked.value = true

                    Timber.d("Checking done")
                }
            }
            is OverviewEvent.DeleteServerInstance -> {
                // Has the same effect as showDeleteDialog(instance), so the event and the direct
                // call both lead to the one confirmation dialog.
                instanceToDelete = event.serverConfiguration
                showDeleteDialog = true
            }
            is OverviewEvent.DeleteClientInstance -> {
                instanceToDelete = event.clientConfiguration
                showDeleteDialog = true
            }
            is OverviewEvent.StartServerInstance -> {
                viewModelScope.launch {
                    serverUseCases.startServer(context = event.context,  event.serverConfiguration)
                    // ServerStarted is sent only after startServer returns; the other start and
                    // stop events send nothing.
                    _eventFlow.emit(UiEvent.ServerStarted)
                }
            }
            is OverviewEvent.StopServerInstance -> {
                viewModelScope.launch {
                    serverUseCases.stopServer(context = event.context,  event.serverConfiguration)
                }
            }
            is OverviewEvent.StartClientInstance -> {
                viewModelScope.launch {
                    clientUseCases.startClient(context = event.context,  event.clientConfiguration)
                }
            }
            is OverviewEvent.StopClientInstance -> {
                viewModelScope.launch {
                    clientUseCases.stopClient(context = event.context,  event.clientConfiguration)
                }
            }
            is OverviewEvent.IpsLoaded -> {
                // Copies the event's ips into a new array. Assigning a new object is what notifies
                // readers of the state; changing the old array in place would not.
                _ips.value = event.ips.toTypedArray()
            }
        }

    }

    //
    // client functions
    //
    private fun getClientConfigurations() {
        // get collection
        getClientConfigurationsJob?.cancel()
        // Each list the flow emits replaces the whole client list. Collection runs until it is
        // cancelled or viewModelScope ends when the ViewModel is cleared.
        getClientConfigurationsJob = clientUseCases.getClientConfigurations().onEach {
            _clientInstances.value = it
        }.launchIn(viewModelScope)
    }

    //
    // server functions
    //
    private fun getServerConfigurations() {
        // get collection
        getServerConfigurationsJob?.cancel()
        // Works the same way as the client loader: each emission replaces the server list.
        getServerConfigurationsJob = serverUseCases.getServerConfigurations().onEach {
            _serverInstances.value = it
        }.launchIn(viewModelScope)
    }

    /**
     * Payload-free singletons, so collectors tell them apart only by type.
     */
    sealed class UiEvent {
        object ClientConfigurationDeleted : UiEvent()
        object ServerConfigurationDeleted : UiEvent()
        object ServerStarted : UiEvent()
    }

}
