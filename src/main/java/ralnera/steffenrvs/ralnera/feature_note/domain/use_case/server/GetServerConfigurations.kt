/*
 * Exposes the repository's Flow of all server configurations unchanged.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import kotlinx.coroutines.flow.Flow

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

class GetServerConfigurations(
    private val repository: ServerConfigurationRepository
) {
    /**
     * This does not suspend, since it only returns the Flow. A caller must collect it to receive
     * the lists.
     */
    operator fun invoke(): Flow<List<ServerConfiguration>> {
        return repository.getServerConfigurations()
    }
}
