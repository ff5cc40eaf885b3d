/*
 * Deletes the given server configuration by passing it to the repository. Nothing is checked or
 * returned here.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class DeleteServerConfiguration(
    private val repository: ServerConfigurationRepository
) {
    /**
     * This suspends until the repository call finishes.
     */
    suspend operator fun invoke(serverConfiguration: ServerConfiguration) {
        repository.deleteServerConfiguration(serverConfiguration)
    }
}
