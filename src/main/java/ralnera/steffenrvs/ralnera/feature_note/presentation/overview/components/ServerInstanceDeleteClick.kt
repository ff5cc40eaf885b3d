/*
 * Click handler for a server card's delete button: it logs the click to analytics, then passes the
 * captured server configuration to onDelete.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ServerInstanceDeleteClick(
  private val analyticsHelper: AnalyticsHelper,
  private val onDelete: (ServerConfiguration) -> Unit,
  private val serverInstance: ServerConfiguration,
) : () -> Unit {

  override fun invoke() {
    // This is logged before the callback, so the event is recorded even if onDelete throws.
    analyticsHelper.buttonClickV2("ServerCard", "btnDelete")
    onDelete(serverInstance)
  }
}
