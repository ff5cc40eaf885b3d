package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ServerInstanceShowLogsClick(
  private val analyticsHelper: AnalyticsHelper,
  private val onShowLogs: (ServerConfiguration) -> Unit,
  private val serverInstance: ServerConfiguration,
) : () -> Unit {

  override fun invoke() {
    // Logs the click, then opens logs; ServerInstanceShowLogsAction and
    // ServerInstanceShowLogsCallback do the same without an analytics event.
    analyticsHelper.buttonClickV2("ServerCard", "btnShowLogs")
    onShowLogs(serverInstance)
  }
}
