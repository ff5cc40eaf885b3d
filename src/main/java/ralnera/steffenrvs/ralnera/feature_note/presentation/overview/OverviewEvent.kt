/*
 * Defines a closed set of events: delete, start or stop a server or client configuration, check
 * states, or deliver a list of IP strings.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import android.content.Context
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

/**
 * Being sealed, a `when` over these events can be exhaustive without an else branch.
 */
sealed class OverviewEvent{
    data class DeleteServerInstance(val serverConfiguration: ServerConfiguration): OverviewEvent()
    data class DeleteClientInstance(val clientConfiguration: ClientConfiguration): OverviewEvent()
    /**
     * Start and stop events carry a Context with the configuration, while delete events do not.
     */
    data class StartServerInstance(val context: Context, val serverConfiguration: ServerConfiguration): OverviewEvent()
    data class StartClientInstance(val context: Context, val clientConfiguration: ClientConfiguration): OverviewEvent()
    data class StopServerInstance(val context: Context, val serverConfiguration: ServerConfiguration): OverviewEvent()
    data class StopClientInstance(val context: Context, val clientConfiguration: ClientConfiguration): OverviewEvent()
    /**
     * Has no data, so one shared object serves every use.
     */
    object CheckStates: OverviewEvent()
    data class IpsLoaded(val ips: List<String>): OverviewEvent()
}
