/*
 * Records the button click for analytics, then has the view model add a shortcut and closes the
 * dialog through the shared flag.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.runtime.MutableState

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class AddShortcutAction(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel,
    private val showDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        analyticsHelper.buttonClickV2("LogsScreen", "btnAddShortcut")
        viewModel.addShortcut()
        // The dialog closes only after addShortcut returns, so it stays open if that call throws.
        showDialog.value = false
    }
}
