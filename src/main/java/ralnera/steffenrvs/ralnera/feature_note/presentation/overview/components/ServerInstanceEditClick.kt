package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ServerInstanceEditClick(
  private val analyticsHelper: AnalyticsHelper,
  private val onEdit: (ServerConfiguration) -> Unit,
  private val serverInstance: ServerConfiguration,
) : () -> Unit {

  override fun invoke() {
    // Logged before onEdit runs, so the click is recorded even if the callback throws.
    analyticsHelper.buttonClickV2("ServerCard", "btnEdit")
    onEdit(serverInstance)
  }
}
