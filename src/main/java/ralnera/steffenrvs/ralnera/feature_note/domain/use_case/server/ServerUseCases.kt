/*
 * Groups the server use cases into one data class: storage operations on configurations, starting
 * and stopping, and updates to state, the termination flag and the UI config.
 * addServerConfiguration and saveServerConfiguration perform the same insert.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

data class ServerUseCases(
    //CRUD
    val addServerConfiguration: AddServerConfiguration,
    val saveServerConfiguration: SaveServerConfiguration,
    val deleteServerConfiguration: DeleteServerConfiguration,
    val getServerConfigurations: GetServerConfigurations,
    val getServerConfiguration: GetServerConfiguration,

    val startServer: StartServer,
    val stopServer: StopServer,

    val checkServerStates: CheckServerStates,
    val updateServerTerminationFlag: UpdateServerTerminationFlag,
    val updateServerUiConfig: UpdateServerUiConfig
)
