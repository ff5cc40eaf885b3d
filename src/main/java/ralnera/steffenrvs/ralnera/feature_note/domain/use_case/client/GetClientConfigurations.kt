/*
 * Exposes every stored client configuration as a Flow of lists taken straight from the repository.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import kotlinx.coroutines.flow.Flow
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class GetClientConfigurations(
    private val repository: ClientConfigurationRepository
) {

    /**
     * This need not be suspend, because nothing runs until the returned Flow is collected.
     */
    operator fun invoke(): Flow<List<ClientConfiguration>> {
        return repository.getClientConfigurations()
    }
}
