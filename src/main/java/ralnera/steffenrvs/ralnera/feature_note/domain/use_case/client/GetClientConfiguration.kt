/*
 * Looks up one client configuration by its id through the repository.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class GetClientConfiguration(
    private val repository: ClientConfigurationRepository
) {

    /**
     * Returns null when the repository has no configuration for this id.
     */
    suspend operator fun invoke(id: Int): ClientConfiguration? {
        return repository.getClientConfigurationById(id)
    }
}
