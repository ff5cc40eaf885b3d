package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

/**
 * Use case for adding a client configuration to the repository.
 *
 * @property repository The repository for managing client configurations.
 */
class AddClientConfiguration(
    private val repository: ClientConfigurationRepository
) {

    /**
     * Invokes the use case to insert a client configuration into the repository.
     *
     * @param clientConfiguration The client configuration to be added.
     */
    suspend operator fun invoke(clientConfiguration: ClientConfiguration) {
        // CheckClientStates also calls insertClientConfiguration to write back an existing, edited
        // configuration, so this path is not limited to new entries.
        repository.insertClientConfiguration(clientConfiguration)
    }
}
