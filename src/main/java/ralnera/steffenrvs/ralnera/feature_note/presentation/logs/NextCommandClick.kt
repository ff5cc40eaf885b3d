/*
 * Click handler that records a next-command button event in analytics first, then calls
 * nextCommand on the view model.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class NextCommandClick(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel
): () -> Unit {
    override fun invoke() = run {
        analyticsHelper.buttonClickV2(screen = "LogsScreen", buttonId = "btnNextCommand")
        viewModel.nextCommand()
    }
}
