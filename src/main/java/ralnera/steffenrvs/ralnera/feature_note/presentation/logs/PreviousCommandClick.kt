/*
 * Click handler that records a previous-command button event in analytics first, then calls
 * previousCommand on the view model.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class PreviousCommandClick(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel
): () -> Unit {
    override fun invoke() = run {
        analyticsHelper.buttonClickV2(screen = "LogsScreen", buttonId = "btnPreviousCommand")
        viewModel.previousCommand()
    }
}
