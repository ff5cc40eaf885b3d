/*
 * Looks up one server configuration by its id through the repository.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class GetServerConfiguration(
    private val repository: ServerConfigurationRepository
) {
    /**
     * The result is nullable, so callers must handle a null from the repository.
     */
    suspend operator fun invoke(id: Int): ServerConfiguration? {
        return repository.getServerConfigurationById(id)
    }
}
