package ralnera.steffenrvs.ralnera.feature_note.domain.repository

import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag

/**
 * Repository interface for managing client configurations.
 */
interface ClientConfigurationRepository {
    
    /**
     * Retrieves a list of client configurations as a flow.
     *
     * @return a flow emitting a list of client configurations.
     */
    fun getClientConfigurations(): Flow<List<ClientConfiguration>>

    /**
     * Retrieves a client configuration by its ID.
     *
     * @param id the ID of the client configuration to retrieve.
     * @return the client configuration with the given ID, or null if not found.
     */
    suspend fun getClientConfigurationById(id: Int): ClientConfiguration?

    /**
     * Inserts a new client configuration.
     *
     * @param clientConfiguration the client configuration to insert.
     */
    suspend fun insertClientConfiguration(clientConfiguration: ClientConfiguration)

    /**
     * Deletes a client configuration.
     *
     * @param clientConfiguration the client configuration to delete.
     */
    suspend fun deleteClientConfiguration(clientConfiguration: ClientConfiguration)

    /**
     * Updates the state of a client configuration.
     *
     * @param id the ID of the client configuration to update.
     * @param state the new state to set.
     */
    suspend fun updateClientState(id: Int, state: InstanceState)

    /**
     * Updates the new message count of a client configuration.
     *
     * @param id the ID of the client configuration to update.
     * @param newMessages the new message count to set.
     * @param logs the logs to add.
     * @param fileLogs the file logs to add.
     */
    suspend fun updateNewMessages(id: Int, newMessages: Int, logs: List<String>, fileLogs: List<String>)

    /**
     * Updates the shortcuts of a client configuration.
     *
     * @param id the ID of the client configuration to update.
     * @param shortcuts the new shortcuts to set.
     */
    suspend fun updateShortcuts(id: Int, shortcuts: List<MessageShortcut>)

    /**
     * Updates the rules of a client configuration.
     *
     * @param id the ID of the client configuration to update.
     * @param rules the new rules to set.
     */
    suspend fun updateRules(id: Int, rules: List<Rule>)

    /**
     * Updates the termination flag of a client configuration.
     *
     * @param id the ID of the client configuration to update.
     * @param terminationFlag the new termination flag to set.
     */
    suspend fun updateTerminationFlag(id: Int, terminationFlag: TerminationFlag)

    /**
     * Unlike the other update methods, this takes a whole configuration instead of an id plus one
     * value. The target is identified by the id inside the object, and the caller must pass a
     * configuration that already carries that id. The shown contract does not say which fields are
     * written.
     */
    suspend fun updateClientUiConfig(clientConfiguration: ClientConfiguration)
}
