package ralnera.steffenrvs.ralnera.feature_note.domain.repository

import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.MessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Rule
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag

/**
 * Repository interface for managing server configurations.
 */
interface ServerConfigurationRepository {
    
    /**
     * Retrieves a list of server configurations as a flow.
     *
     * @return A flow emitting a list of server configurations.
     */
    fun getServerConfigurations(): Flow<List<ServerConfiguration>>

    /**
     * Retrieves a server configuration by its unique identifier.
     *
     * @param id The unique identifier of the server configuration.
     * @return The server configuration, or null if not found.
     */
    suspend fun getServerConfigurationById(id: Int): ServerConfiguration?

    /**
     * Inserts a new server configuration.
     *
     * @param serverConfiguration The server configuration to insert.
     */
    suspend fun insertServerConfiguration(serverConfiguration: ServerConfiguration)
    
    /**
     * Deletes a server configuration.
     *
     * @param serverConfiguration The server configuration to delete.
     */
    suspend fun deleteServerConfiguration(serverConfiguration: ServerConfiguration)

    /**
     * Updates the state of a server.
     *
     * @param id The unique identifier of the server configuration.
     * @param state The new state of the server.
     */
    suspend fun updateServerState(id: Int, state: InstanceState)

    /**
     * Updates the new message count of a server configuration.
     *
     * @param id The unique identifier of the server configuration.
     * @param newMessages The new message count.
     * @param logs The logs to add.
     * @param fileLogs The file logs to add.
     */
    suspend fun updateNewMessages(id: Int, newMessages: Int, logs: List<String>, fileLogs: List<String>)

    /**
     * Updates the shortcuts of a server configuration.
     *
     * @param id The unique identifier of the server configuration.
     * @param shortcuts The new shortcuts.
     */
    suspend fun updateShortcuts(id: Int, shortcuts: List<MessageShortcut>)

    /**
     * Updates the rules of a server configuration.
     *
     * @param id The unique identifier of the server configuration.
     * @param rules The new rules.
     */
    suspend fun updateRules(id: Int, rules: List<Rule>)

    /**
     * Updates the termination flag of a server configuration.
     *
     * @param id The unique identifier of the server configuration.
     * @param terminationFlag The new termination flag.
     */
    suspend fun updateTerminationFlag(id: Int, terminationFlag: TerminationFlag)

    /**
     * Unlike the other update methods, this takes a whole configuration instead of an id plus one
     * value. The target is identified by the id inside the object, and the caller must pass a
     * configuration that already carries that id. The shown contract does not say which fields are
     * written.
     */
    suspend fun updateServerUiConfig(serverConfiguration: ServerConfiguration)
}
