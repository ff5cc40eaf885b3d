/*
 * Binds a context and a client configuration into a no-argument callback that, each time it runs,
 * sends a StartClientInstance event to the supplied event handler.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import android.content.Context
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration

class ClientInstanceStartAction(
    private val onEvent: (OverviewEvent) -> Unit,
    private val context: Context,
    private val configuration: ClientConfiguration
) : () -> Unit {
    override fun invoke() {
        onEvent(
            OverviewEvent.StartClientInstance(
                context = context,
                clientConfiguration = configuration
            )
        )
    }
}
