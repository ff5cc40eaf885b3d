package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState

/**
 * Sends analytics and triggers the start or stop callback depending on the state of the client
 *
 *  @param clientInstance Reference instance to check for if the start or stop callback needs to be triggered
 *  @param analyticsHelper Instance to allow for analytics to be sent
 *  @param onStart Callback method that triggers the listener responsible for starting the client
 *  @param onStop Callback method that triggers the listener responsible for stopping the client
 * */
class ClientInstanceStartStopClick(private val clientInstance: ClientConfiguration,
                                   private val analyticsHelper: AnalyticsHelper,
                                   private val onStart:(ClientConfiguration) -> Unit,
                                   private val onStop:(ClientConfiguration) -> Unit) : () -> Unit {
    override fun invoke() {
        // Any state other than STOPPED takes the stop branch. This check must stay in step with
        // the icon choice in ClientInstanceStartStopIcon.
        if (clientInstance.state == InstanceState.STOPPED) {
            // Analytics is sent before the callback, so the click is recorded even if onStart or
            // onStop throws.
            analyticsHelper.buttonClickV2("ClientCard", "btnStart")
            onStart(clientInstance)
        } else {
            analyticsHelper.buttonClickV2("ClientCard", "btnStop")
            onStop(clientInstance)
        }
    }
}
