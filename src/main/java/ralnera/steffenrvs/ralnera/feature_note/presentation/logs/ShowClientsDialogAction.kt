/*
 * Records the show-clients button tap, then sets the shared MutableState to true so that
 * composables reading it recompose. This action never sets it back to false.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.runtime.MutableState
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class ShowClientsDialogAction(
    private val analyticsHelper: AnalyticsHelper,
    private val showClientsDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        analyticsHelper.buttonClickV2("LogsScreen", "btnShowClients")
        showClientsDialog.value = true
    }
}
