/*
 * Defines the inputs the create-server screen sends to its view model: three field edits, each
 * carrying a new value, and one save request.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_server

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol

sealed class CreateServerEvent {
    data class EnteredServerTitle(val value: String): CreateServerEvent()
    data class EnteredServerPort(val value: String): CreateServerEvent()
    data class EnteredServerProtocol(val value: Protocol): CreateServerEvent()

    object SaveServerConfiguration: CreateServerEvent()
}
