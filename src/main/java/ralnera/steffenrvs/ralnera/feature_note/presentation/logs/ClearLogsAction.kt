/*
 * A no-argument click callback that records the clear-logs button tap in analytics and then calls
 * the view model's clearLogs.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class ClearLogsAction(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel
) : Function0<Unit> {
    override operator fun invoke() {
        analyticsHelper.buttonClickV2("LogsScreen", "btnClearLogs")
        viewModel.clearLogs()
    }
}
