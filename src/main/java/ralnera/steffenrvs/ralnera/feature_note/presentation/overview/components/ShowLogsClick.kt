package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ShowLogsClick(
  private val analyticsHelper: AnalyticsHelper,
  private val onShowLogs: (ServerConfiguration) -> Unit,
  private val serverInstance: ServerConfiguration,
) : () -> Unit {

  override fun invoke() {
    // Logs the click, then opens logs; ShowLogsAction and ShowLogsCallback do the same without an
    // analytics event.
    analyticsHelper.buttonClickV2("ServerCard", "btnShowLogs")
    onShowLogs(serverInstance)
  }
}
