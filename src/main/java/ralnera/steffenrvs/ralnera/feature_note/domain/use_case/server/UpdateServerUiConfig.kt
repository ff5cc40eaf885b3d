/*
 * Hands the whole ServerConfiguration to the repository's UI-config update without checks; the
 * suspend call must run in a coroutine.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

/**
 * Updates the server configuration in the UI
 */
class UpdateServerUiConfig(
    private val repository: ServerConfigurationRepository
) {

    suspend operator fun invoke(serverConfiguration: ServerConfiguration) {
        repository.updateServerUiConfig(serverConfiguration)
    }
}
