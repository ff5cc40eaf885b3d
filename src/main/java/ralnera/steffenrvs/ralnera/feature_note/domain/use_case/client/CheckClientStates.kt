package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client

import kotlinx.coroutines.flow.first
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import timber.log.Timber

/**
 * Use case for checking and updating the states of client configurations.
 *
 * @property repository The repository for managing client configurations.
 */
class CheckClientStates(
    private val repository: ClientConfigurationRepository
) {

    /**
     * Invokes the use case to check and update client states.
     * Resets the state of client configurations that are running if the service is not active.
     * Clears errors from client configurations if the service is not active.
     */
    suspend operator fun invoke() {
        // Stored states are corrected only while the service is stopped, because a running service
        // may still own them.
        if (ClientService.running.value == false) {
            Timber.d("Service is not running, check client states")
            // first() reads one snapshot and stops collecting, so the writes below do not restart
            // this loop.
            repository.getClientConfigurations().first().forEach {
                if (it.state == InstanceState.RUNNING) {
                    Timber.d("Update State!")
                    // Throws if a stored configuration has no id.
                    repository.updateClientState(it.id!!, InstanceState.STOPPED)
                } else if (it.errors.isNotEmpty()) {
                    // Errors are cleared on the loaded object, then the whole configuration is
                    // saved again through insert.
                    it.errors.clear()
                    repository.insertClientConfiguration(it)
                }
            }
        }
    }
}
