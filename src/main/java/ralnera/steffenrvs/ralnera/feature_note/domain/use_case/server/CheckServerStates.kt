/*
 * Resets stored server states whenever the server service is not running. It takes one snapshot of
 * all configurations and writes each change back through the repository in turn.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server

import kotlinx.coroutines.flow.first

import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerService
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository

import timber.log.Timber

class CheckServerStates(
    private val repository: ServerConfigurationRepository
) {

    suspend operator fun invoke() {
        // Comparing with true makes a null value count as not running, just like false.
        if(ServerService.running.value != true){
            Timber.d("Service is not running, check server states")
            // first() takes only the current list and stops collecting, so the writes below don't
            // feed back into this loop.
            val configs = repository.getServerConfigurations().first()
            configs.forEach {
                if(it.state == InstanceState.RUNNING){
                    Timber.d("Update State!")
                    // A RUNNING entry becomes STOPPED. The !! throws if its id is null, which
                    // stops the entries after it from being handled.
                    repository.updateServerState(it.id!!, InstanceState.STOPPED)
                }else{
                    //TODO show errors until app starts again
                    if(it.errors.isNotEmpty()){
                        // The list is cleared on the loaded object itself, and the whole object is
                        // then inserted again so the empty errors are saved.
                        it.errors.clear()
                        repository.insertServerConfiguration(it)
                    }
                }
            }
        }
    }
}
