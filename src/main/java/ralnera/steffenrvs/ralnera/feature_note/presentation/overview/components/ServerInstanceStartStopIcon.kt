/*
 * Draws the start/stop button's icon for the captured server. The start icon shows only when its
 * state is STOPPED and the stop icon for every other state, which matches the branch
 * ServerInstanceStartStopClick takes.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ServerInstanceStartStopIcon(
  private val serverInstance: ServerConfiguration,
) : @Composable () -> Unit {

  @Composable
  override fun invoke() {
    Icon(
      painter = painterResource(
        id = if (serverInstance.state == InstanceState.STOPPED)
          R.drawable.start_24
        else
          R.drawable.stop_24
      ),
      contentDescription = "start/stop server",
    )
  }
}
