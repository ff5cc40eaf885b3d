package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

/**
 * Use case for deleting a client configuration from the repository.
 *
 * @property repository The repository for managing client configurations.
 */
class DeleteClientConfiguration(
    private val repository: ClientConfigurationRepository
) {

    /**
     * Invokes the use case to delete a client configuration from the repository.
     *
     * @param clientConfiguration The client configuration to be deleted.
     */
    suspend operator fun invoke(clientConfiguration: ClientConfiguration) {
        // Takes the whole configuration rather than an id. How it is matched to the stored entry
        // is left to the repository.
        repository.deleteClientConfiguration(clientConfiguration)
    }
}
