/*
 * Records a new termination flag for the client configuration with the given id via the
 * repository.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.TerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository

class UpdateClientTerminationFlag(
    private val repository: ClientConfigurationRepository,
    ) {
    /**
     * No existence check is made on the id here.
     */
    suspend operator fun invoke(id: Int, terminationFlag: TerminationFlag) {
        repository.updateTerminationFlag(id, terminationFlag)
    }
}
