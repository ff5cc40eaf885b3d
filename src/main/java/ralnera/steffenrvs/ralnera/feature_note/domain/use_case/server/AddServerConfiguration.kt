/*
 * Adds a server configuration by passing it straight to the repository's insert call, the same
 * call SaveServerConfiguration makes.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class AddServerConfiguration(
    private val repository: ServerConfigurationRepository
) {
    /**
     * This suspends until the repository insert returns, and any exception it throws reaches the
     * caller.
     */
    suspend operator fun invoke(serverConfiguration: ServerConfiguration) {
        repository.insertServerConfiguration(serverConfiguration)
    }
}
