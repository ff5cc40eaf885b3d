package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.UpdateClientUiConfig

/**
 * Data class encapsulating all client-related use cases.
 *
 * @property addClientConfiguration Use case for adding a client configuration.
 * @property saveClientConfiguration Use case for saving a client configuration.
 * @property deleteClientConfiguration Use case for deleting a client configuration.
 * @property getClientConfigurations Use case for retrieving all client configurations.
 * @property getClientConfiguration Use case for retrieving a client configuration by its ID.
 * @property startClient Use case for starting a client.
 * @property stopClient Use case for stopping a client.
 * @property checkClientStates Use case for checking and updating client states.
 * @property updateClientTerminationFlag Use case for updating the termination flag of a client configuration.
 * @property updateClientUiConfig Use case for updating the UI configuration of a client.
 */
data class ClientUseCases(
    val addClientConfiguration: AddClientConfiguration,
    val saveClientConfiguration: SaveClientConfiguration,
    val deleteClientConfiguration: DeleteClientConfiguration,
    val getClientConfigurations: GetClientConfigurations,
    val getClientConfiguration: GetClientConfiguration,
    val startClient: StartClient,
    val stopClient: StopClient,
    val checkClientStates: CheckClientStates,
    val updateClientTerminationFlag: UpdateClientTerminationFlag,
    val updateClientUiConfig: UpdateClientUiConfig
)
