/*
 * Shows the view model's current termination flag as text in the bodyMedium style.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ralnera.steffenrvs.ralnera.feature_note.domain.model.toUiText

class TerminationFlagLabel(private val viewModel: LogsViewModel) {
    @Composable
    fun Content() {
        val terminationFlag = viewModel.getTerminationFlag()
        Text(
            text = terminationFlag?.toUiText() ?: "-",
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
