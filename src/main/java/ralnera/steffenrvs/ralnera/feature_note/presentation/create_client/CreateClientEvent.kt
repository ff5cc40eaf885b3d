/*
 * Lists the actions the create-client screen passes to its view model: one edit per form field,
 * and a save request.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.create_client

import ralnera.steffenrvs.ralnera.feature_note.domain.model.Protocol

sealed class CreateClientEvent{
    data class EnteredClientTitle(val value: String): CreateClientEvent()
    data class EnteredServerIp(val value: String): CreateClientEvent()
    data class EnteredServerPort(val value: String): CreateClientEvent()
    /**
     * Carries the enum itself; the view model keeps only its name.
     */
    data class EnteredClientProtocol(val value: Protocol): CreateClientEvent()
    object SaveClientConfiguration: CreateClientEvent()
}
