/*
 * Lists the inputs the change-client screen can send to ChangeClientViewModel.onEvent: one event
 * per edited field carrying its new value, plus a parameterless request to save.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol

sealed class ChangeClientEvent {    // Wichtig: closed Class
    data class EnteredClientTitle(val value: String) : ChangeClientEvent()
    data class EnteredServerIp(val value: String) : ChangeClientEvent()
    data class EnteredServerPort(val value: String) : ChangeClientEvent()
    data class EnteredClientProtocol(val value: Protocol) : ChangeClientEvent()
    object SaveClientConfiguration : ChangeClientEvent()
}
