/*
 * Defines the inputs a server-settings screen sends: typed title and port text, a chosen protocol,
 * and a request to save the configuration.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.change_server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol

sealed class ChangeServerEvent {
    data class EnteredServerTitle(val value: String): ChangeServerEvent()
    data class EnteredServerPort(val value: String): ChangeServerEvent()
    data class EnteredServerProtocol(val value: Protocol): ChangeServerEvent()
    object SaveServerConfiguration: ChangeServerEvent()
}
