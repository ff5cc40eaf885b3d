/*
 * Renders a promotion card for another app, and defines a top-level action that logs the tap and
 * opens that app's store listing. The card reads the analytics helper and the URI handler from
 * composition locals and hands them to ChessScannerShowAppAction for the view button. The dismiss
 * button only calls onClose, which leaves any remembering of that choice to the caller.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Card

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

/**
 * Promotion card of the ChessScanner app: "view" opens its store page, onClose hides the card.
 */
@Composable
fun ChessScanner(onClose: () -> Unit) {
    // Composition locals can be read only inside a composable, so both are captured here and
    // handed to the click action, which runs outside composition.
    val analyticsHelper = LocalAnalyticsHelper.current
    val uriHandler = LocalUriHandler.current
    RvS_Card {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null contentDescription makes screen readers skip the logo and rely on the title
            // beside it.
            Image(
                painter = painterResource(R.drawable.chessscanner),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
            )
            Text(
                text = stringResource(R.string.chessscanner_title),
                style = MaterialTheme.typography.titleMedium
            )
        }
        Text(text = stringResource(R.string.chessscanner_description))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            TextButton(onClick = onClose) {
                Text(text = stringResource(R.string.chessscanner_never_show_again))
            }
            Button(onClick = ChessScannerShowAppAction(analyticsHelper, uriHandler)) {
                Text(text = stringResource(R.string.chessscanner_view))
            }
        }
    }
}

/**
 * Logs the click and opens the app's store page.
 */
fun showApp(analyticsHelper: AnalyticsHelper, uriHandler: UriHandler) {
    // The event is logged before the URI opens, so the tap is counted even if openUri throws.
    analyticsHelper.buttonClickV2("Overview", "btnShowChessScanner")
    uriHandler.openUri("https://play.google.com/store/apps/details?id=com.belvador.chessscanner")
}
