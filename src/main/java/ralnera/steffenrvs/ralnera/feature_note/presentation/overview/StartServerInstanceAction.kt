/*
 * Wraps the start-server request as a no-argument action that sends a StartServerInstance event to
 * the event handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import android.content.Context

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

internal class StartServerInstanceAction(
    private val onEvent: (OverviewEvent) -> Unit,
    private val context: Context,
    private val serverConfiguration: ServerConfiguration
) : () -> Unit {
    override fun invoke() {
        // Context and configuration are fixed at construction, so every invocation sends the same
        // pair.
        onEvent(
            OverviewEvent.StartServerInstance(
                context,
                serverConfiguration
            )
        )
    }
}
