/*
 * A composable content lambda, held as a class, that renders one client's newMessages count as
 * centered text wherever a slot takes a @Composable () -> Unit.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.presentation.utils.asMaxString

/**
 * Shows the number of new messages of the client, centered
 * */
class ClientInstanceNewMessagesText(private val clientInstance: ClientConfiguration) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The count is formatted by asMaxString before display, and the client is fixed at
        // construction, so showing a different client needs a new object.
        Text(
            text = clientInstance.newMessages.asMaxString(),
            textAlign = TextAlign.Center
        )
    }
}
