package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration

/**
 * Wrapper method to trigger analytics before triggering the callback that listens for editing the client
 *
 * @param analyticsHelper Reference to send analytics data
 * @param onEdit Callback listener responsible for allowing editing the client
 * @param clientInstance Reference to the client to edit
 * */
class ClientInstanceEditClick(private val analyticsHelper: AnalyticsHelper,
                              private val onEdit:(ClientConfiguration) -> Unit,
                              private val clientInstance: ClientConfiguration
) : () -> Unit {
    override fun invoke() {
        // Analytics is sent before onEdit, so the click is counted even if the callback throws or
        // navigates away.
        analyticsHelper.buttonClickV2("ClientCard", "btnEdit")
        onEdit(clientInstance)
    }
}
