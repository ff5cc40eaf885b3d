package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration

/**
 * Wrapper method to trigger analytics before triggering the callback that listens for show logs for a client
 *
 * @param analyticsHelper Reference to send analytics data
 * @param onShowLogs Callback listener responsible for opening the logs for the specified client
 * @param clientInstance Reference to the client to show the logs for
 * */
class ClientInstanceShowLogsClick(private val analyticsHelper: AnalyticsHelper,
                                  private val onShowLogs:(ClientConfiguration) -> Unit,
                                  private val clientInstance: ClientConfiguration
) : () -> Unit {
    override fun invoke() {
        // Analytics goes first, so the click is recorded even if onShowLogs throws. The event
        // names follow the ClientCard pattern used by the other click handlers.
        analyticsHelper.buttonClickV2("ClientCard", "btnShowLogs")
        onShowLogs(clientInstance)
    }
}
