/*
 * A composable content lambda that draws the start or stop icon for one client; it follows the
 * same test as ClientInstanceStartStopClick, so the icon matches the action a click triggers.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.InstanceState

/**
 * Shows the start icon while the client is stopped, otherwise the stop icon
 * */
class ClientInstanceStartStopIcon(private val clientInstance: ClientConfiguration) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only STOPPED shows start_24, and every other state shows stop_24; the contentDescription
        // text is the same for both icons.
        Icon(
            painter = painterResource(if (clientInstance.state == InstanceState.STOPPED) R.drawable.start_24 else R.drawable.stop_24),
            contentDescription = "start/stop client"
        )
    }
}
