package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration

/**
 * Wrapper method to trigger analytics before triggering the callback that listens for deleting the client
 *
 * @param analyticsHelper Reference to send analytics data
 * @param onDelete Callback listener responsible for deleting the client
 * @param clientInstance Reference to the client to delete
 * */
class ClientInstanceDeleteClick(private val analyticsHelper: AnalyticsHelper,
                                private val onDelete:(ClientConfiguration) -> Unit,
                                private val clientInstance: ClientConfiguration
) : () -> Unit{
    override fun invoke() {
        // Analytics is sent before onDelete, so the click is recorded even if deletion fails. The
        // client passed on is the one captured when this handler was created.
        analyticsHelper.buttonClickV2("ClientCard", "btnDelete")
        onDelete(clientInstance)
    }
}
