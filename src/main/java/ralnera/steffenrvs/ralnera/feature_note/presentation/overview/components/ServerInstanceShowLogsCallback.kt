/*
 * Zero-argument callback that passes its captured server configuration to onShowLogs and sends no
 * analytics event.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class ServerInstanceShowLogsCallback(
  private val onShowLogs: (ServerConfiguration) -> Unit,
  private val serverInstance: ServerConfiguration,
) : () -> Unit {

  override fun invoke() {
    onShowLogs(serverInstance)
  }
}
