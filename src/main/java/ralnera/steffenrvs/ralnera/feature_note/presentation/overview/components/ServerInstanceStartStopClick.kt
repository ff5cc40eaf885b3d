/*
 * Click handler for a server card's start/stop button: the captured server's state picks the
 * action, the matching button click is logged to analytics, and then onStart or onStop is called.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ServerInstanceStartStopClick(
  private val serverInstance: ServerConfiguration,
  private val analyticsHelper: AnalyticsHelper,
  private val onStart: (ServerConfiguration) -> Unit,
  private val onStop: (ServerConfiguration) -> Unit,
) : () -> Unit {

  override fun invoke() {
    // Only STOPPED leads to start; any other state takes the stop branch, and the event name
    // always matches the callback that runs.
    if (serverInstance.state == InstanceState.STOPPED) {
      analyticsHelper.buttonClickV2("ServerCard", "btnStart")
      onStart(serverInstance)
    } else {
      analyticsHelper.buttonClickV2("ServerCard", "btnStop")
      onStop(serverInstance)
    }
  }
}
