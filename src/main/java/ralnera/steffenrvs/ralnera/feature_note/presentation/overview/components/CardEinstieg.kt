/*
 * Draws the quickstart card on the overview screen: a heading above a centered row of two buttons.
 * Each button first logs a click through the analytics helper taken from the composition, then
 * calls navigate with the given NavController to open the server or client page. The composable
 * holds no state of its own.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Terminal
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Card
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.Page
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.navigate

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

@Composable
fun CardEinstieg(
    navController: NavController
) {
    // Read once per composition; both click lambdas capture this helper, so it must be provided by
    // an enclosing composition local.
    val analyticsHelper = LocalAnalyticsHelper.current
    // Bottom padding is 10dp against 16dp on the other sides, so the card sits slightly tighter
    // under the buttons.
    RvS_Card(
        padding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 10.dp)
    ) {
        // The heading-to-buttons gap adds up to 18dp: 6dp spacing, then the 6dp Spacer, then
        // another 6dp spacing before the Row.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = stringResource(R.string.title_quickstart),
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Buttons are centered with a 6dp gap and aligned to the top, so they line up at the
            // top edge even if their labels wrap to different heights.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // Logging runs before navigation in the click handler, so the event is recorded
                // while this screen is still current.
                Button(
                    onClick = {
                        analyticsHelper.buttonClickV2("Overview", "btnIntroServer")
                        navigate(navController, page = Page.Server)
                    },
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 4.dp
                    )
                ) {
                    // The icon has no content description because the text label beside it already
                    // names the action for accessibility.
                    Icon(
                        imageVector = Icons.Outlined.Dns,
                        contentDescription = null,
                    )
                    // Sets a 10dp gap between the icon and the label.
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = stringResource(R.string.quickstart_create_server),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
                // Same pattern as the server button, but it uses its own event label and opens the
                // client page.
                Button(
                    onClick = {
                        analyticsHelper.buttonClickV2("Overview", "btnIntroClient")
                        navigate(navController, page = Page.Client)
                    },
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 4.dp
                    )
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Terminal,
                        contentDescription = null,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = stringResource(R.string.quickstart_create_client),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}
