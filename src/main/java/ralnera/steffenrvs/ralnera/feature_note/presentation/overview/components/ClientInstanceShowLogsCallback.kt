/*
 * Binds one client to a show-logs callback so the pair can be passed where a no-argument () ->
 * Unit is expected, without sending analytics.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration

class ClientInstanceShowLogsCallback(private val onShowLogs:(ClientConfiguration) -> Unit, private val clientInstance: ClientConfiguration) : () -> Unit{
    override fun invoke() {
        onShowLogs(clientInstance)
    }
}
