/*
 * Renders a label for a row on the logs screen: a localized clients prefix followed by the
 * connected-client count of the view model's current entity.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ConnectedClient
import ralnera.steffenrvs.ralnera.feature_note.domain.model.Server

class ClientsCountLabel(private val viewModel: LogsViewModel) {
    @Composable
    fun RowScope.Content() {
        val clientsLabel = stringResource(R.string.logsview_clients)
        // The clients button is only shown for servers, so the entity is expected to be one
        @Suppress("UNCHECKED_CAST")
        val server = viewModel.logViewEntity.value as Server<out ConnectedClient>
        Text(
            text = "$clientsLabel${server.connectedClients()}",
            style = MaterialTheme.typography.labelLarge
        )
    }
}
