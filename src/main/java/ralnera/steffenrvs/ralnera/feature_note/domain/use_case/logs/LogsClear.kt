/*
 * Clears the logs of a log view entity, both on the live object and in the configuration stored
 * behind it. The entity passed in is cleared first. Then, depending on its runtime type, the
 * matching server or client configuration is loaded from its repository, cleared too, and saved
 * again whole through the insert call. A configuration and its Server or Client counterpart share
 * one lookup path, keyed by the entity's id.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class LogsClear(
    private val serverConfigurationRepository: ServerConfigurationRepository,
    private val clientConfigurationRepository: ClientConfigurationRepository
) {

    suspend operator fun invoke(logViewEntity: LogViewEntity?) {
        if (logViewEntity == null) {
            return
        }

        // The in-memory clear stands even when no stored configuration is found below, or when the
        // entity is none of the four matched types, because the when has no else branch.
        logViewEntity.clearLogs()
        when (logViewEntity) {
            is ServerConfiguration -> {
                // A ServerConfiguration's id must be set here or the !! throws; if the repository
                // returns null, also is skipped and nothing is written.
                serverConfigurationRepository.getServerConfigurationById(logViewEntity.id!!)?.also { configuration ->
                    configuration.clearLogs()
                    // The whole loaded configuration is written back through insert, not just its
                    // cleared logs.
                    serverConfigurationRepository.insertServerConfiguration(configuration)
                }
            }
            is Server<*> -> {
                // A Server is looked up by its own id, which needs no !! unlike the configuration
                // branches.
                serverConfigurationRepository.getServerConfigurationById(logViewEntity.id)?.also { configuration ->
                    configuration.clearLogs()
                    serverConfigurationRepository.insertServerConfiguration(configuration)
                }
            }
            is ClientConfiguration -> {
                clientConfigurationRepository.getClientConfigurationById(logViewEntity.id!!)?.also { configuration ->
                    configuration.clearLogs()
                    clientConfigurationRepository.insertClientConfiguration(configuration)
                }
            }
            is Client -> {
                clientConfigurationRepository.getClientConfigurationById(logViewEntity.id)?.also { configuration ->
                    configuration.clearLogs()
                    clientConfigurationRepository.insertClientConfiguration(configuration)
                }
            }
        }
    }
}
