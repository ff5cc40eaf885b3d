package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

/**
 * Same behaviour as ServerInstanceShowLogsCallback: forwards the captured server without logging
 * anything.
 */
internal class ServerInstanceShowLogsAction(
  private val onShowLogs: (ServerConfiguration) -> Unit,
  private val serverInstance: ServerConfiguration,
) : () -> Unit {

  override fun invoke() {
    onShowLogs(serverInstance)
  }
}
