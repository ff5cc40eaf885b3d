/*
 * Composable content lambda that shows a server's new-message count as centred text. The count is
 * read from the server configuration captured when the instance was built, and asMaxString formats
 * it.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.asMaxString

internal class ServerInstanceNewMessagesText(
  private val serverInstance: ServerConfiguration,
) : @Composable () -> Unit {

  @Composable
  override fun invoke() {
    Text(
      text = serverInstance.newMessages.asMaxString(),
      textAlign = TextAlign.Center,
    )
  }
}
