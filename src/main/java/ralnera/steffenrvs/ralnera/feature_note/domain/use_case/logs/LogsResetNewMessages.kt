/*
 * Resets the new-message counter of a log view entity and persists that reset. The live entity is
 * reset first. The stored record is then updated in one call with a count of 0, together with the
 * entity's current logs and file logs, without being read back from the repository.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Client
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.LogViewEntity
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class LogsResetNewMessages(
    private val serverConfigurationRepository: ServerConfigurationRepository,
    private val clientConfigurationRepository: ClientConfigurationRepository
) {

    suspend operator fun invoke(logViewEntity: LogViewEntity?) {
        if (logViewEntity == null) {
            return
        }

        logViewEntity.resetNewMessages()
        when (logViewEntity) {
            is Server<*> -> {
                // For a Server, the write targets its attached configuration's id and lists, so
                // that configuration must already have an id.
                serverConfigurationRepository.updateNewMessages(logViewEntity.configuration.id!!, 0, logViewEntity.configuration.logs, logViewEntity.configuration.fileLogs)
            }
            is ServerConfiguration -> {
                serverConfigurationRepository.updateNewMessages(logViewEntity.id!!, 0, logViewEntity.logs, logViewEntity.fileLogs)
            }
            is Client -> {
                clientConfigurationRepository.updateNewMessages(logViewEntity.configuration.id!!, 0, logViewEntity.configuration.logs, logViewEntity.configuration.fileLogs)
            }
            is ClientConfiguration -> {
                // A type outside these four branches gets only the in-memory reset.
                clientConfigurationRepository.updateNewMessages(logViewEntity.id!!, 0, logViewEntity.logs, logViewEntity.fileLogs)
            }
        }
    }
}
