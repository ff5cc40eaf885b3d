/*
 * Click handler that records the export button tap in analytics and then calls the view model's
 * onExport.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class ExportLogsAction(
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel
) : Function0<Unit> {
    override operator fun invoke() {
        analyticsHelper.buttonClickV2("LogsScreen", "btnExportLogs")
        viewModel.onExport()
    }
}
