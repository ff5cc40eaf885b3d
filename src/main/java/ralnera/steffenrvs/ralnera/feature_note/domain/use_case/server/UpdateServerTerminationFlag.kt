/*
 * Forwards an id and a TerminationFlag unchanged to the server configuration repository; it
 * validates neither value, and as a suspend call it must run in a coroutine.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

/**
 * Updates the TerminationFlag of the ServerConfiguration with the given id
 */
class UpdateServerTerminationFlag(
    private val repository: ServerConfigurationRepository
) {

    suspend operator fun invoke(id: Int, terminationFlag: TerminationFlag) {
        repository.updateTerminationFlag(id, terminationFlag)
    }
}
