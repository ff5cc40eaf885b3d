/*
 * Draws a row of two small floating buttons, CRLF and LF, that pick the line ending through the
 * view model. Content is an extension on AnimatedVisibilityScope, so it can only be called inside
 * an AnimatedVisibility block. On every recomposition each button builds a fresh action object
 * that holds the same analytics helper and view model.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ralnera.steffenrvs.ralnera.core.textColor
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper

class TerminationFlagButtons(
    private val buttonColor: Color,
    private val analyticsHelper: AnalyticsHelper,
    private val viewModel: LogsViewModel
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FloatingActionButton(
                onClick = CrlfFlagAction(analyticsHelper, viewModel),
                modifier = Modifier.size(50.dp),
                containerColor = buttonColor,
                contentColor = buttonColor.textColor(),
                content = { Text(text = "CRLF") }
            )
            FloatingActionButton(
                onClick = LfFlagAction(analyticsHelper, viewModel),
                modifier = Modifier.size(50.dp),
                containerColor = buttonColor,
                contentColor = buttonColor.textColor(),
                content = { Text(text = "LF") }
            )
        }
    }
}
