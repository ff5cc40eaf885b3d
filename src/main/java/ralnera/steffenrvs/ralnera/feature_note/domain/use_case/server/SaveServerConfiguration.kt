/*
 * Saves a server configuration through the repository's insert call, the same call
 * AddServerConfiguration makes, so both behave the same.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class SaveServerConfiguration(
    private val repository: ServerConfigurationRepository
) {
    /**
     * CheckServerStates makes this same insert call to write back a configuration it has edited.
     */
    suspend operator fun invoke(serverConfiguration: ServerConfiguration) {
        repository.insertServerConfiguration(serverConfiguration)
    }
}
