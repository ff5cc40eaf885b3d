/*
 * Hands a ClientConfiguration unchanged to the repository's UI-config update; it adds no checks,
 * and as a suspend call it must run in a coroutine.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

/**
 * Updates the client configuration in the UI
 */
class UpdateClientUiConfig(
    private val repository: ClientConfigurationRepository
) {

    suspend operator fun invoke(clientConfiguration: ClientConfiguration) {
        repository.updateClientUiConfig(clientConfiguration)
    }
}
