/*
 * Does the same as ClientInstanceShowLogsCallback: it captures a client and a show-logs callback
 * and exposes them as a plain () -> Unit.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration

class ClientInstanceShowLogsCallbackAlt(private val onShowLogs:(ClientConfiguration) -> Unit,
                                        private val clientInstance: ClientConfiguration)
    : () -> Unit {
    override fun invoke() {
        // Each call passes the same captured client, and no analytics event is sent first.
        onShowLogs(clientInstance)
    }
}
