/*
 * Persists a client configuration by handing it to the repository's insert call.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class SaveClientConfiguration(
    private val repository: ClientConfigurationRepository
) {
    suspend operator fun invoke(clientConfiguration: ClientConfiguration) {
        // The return passes on the insert call's result, which must be Unit for this signature to
        // compile.
        return repository.insertClientConfiguration(clientConfiguration)
    }
}
