/*
 * Renders a card holding a list of IP address strings that stays hidden until the user taps a
 * toggle button, and lets each shown address be copied by tapping its row. CardIPs keeps one
 * remembered boolean that drives the status label, the button icon and elevation, and whether the
 * list is composed at all. Each toggle also reports a click through the analytics helper taken
 * from LocalAnalyticsHelper. Tapping a row passes that address to copyToClipboard, which puts it
 * on the system clipboard as plain text.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Card
import ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme.buttonElevation
import ralnera.steffenrvs.ralnera.feature_note.presentation.ui.theme.buttonNeutral
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.LocalAnalyticsHelper

@Composable
fun CardIPs(
    ips: Array<String>,
    modifier: Modifier = Modifier
) {
    val helper = LocalAnalyticsHelper.current
    // remember keeps the flag across recompositions but not when the card leaves composition, so
    // the list starts hidden each time it reappears.
    val showIps: MutableState<Boolean> = remember { mutableStateOf(false) }
    val context = LocalContext.current

    RvS_Card(modifier, PaddingValues(0.dp)) {
        Column(modifier = Modifier.padding(vertical = 6.dp, horizontal = 10.dp)) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showIps.value)
                    Text(stringResource(R.string.ips_state_visible))
                else Text(stringResource(R.string.ips_state_hidden))
                // The flag is flipped before the analytics call, so the logged name matches the
                // new state: a tap while the list is shown logs btnHideIps. The button is raised
                // to 4dp while shown and sits at 2dp while hidden.
                Button(onClick = {
                    showIps.value = !showIps.value
                    if (showIps.value)
                        helper.buttonClickV2("Overview", "btnShowIps")
                    else
                        helper.buttonClickV2("Overview", "btnHideIps")
                },
                    colors = buttonNeutral(),
                    elevation = buttonElevation(if (showIps.value) 4.dp else 2.dp)
                ) {
                    // The icon shows the action the tap will take: the visibility_off icon while
                    // the addresses are visible.
                    if (showIps.value) Icon(painter = painterResource(R.drawable.visibility_off_24), contentDescription = "show/hide IPs")
                    else Icon(painter = painterResource(R.drawable.visibility_24), contentDescription = "show/hide IPs")
                }
            }
            // While hidden, no address rows are composed at all. An empty array shows only the
            // spacer.
            if (showIps.value) {
                Spacer(modifier = Modifier.height(4.dp))
                // clip comes before clickable so the ripple follows the rounded corners. padding
                // comes after it, so the padded area is also tappable.
                ips.forEach { ip ->
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { copyToClipboard(context, ip) }
                        .padding(horizontal = 6.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    )
                    {
                        Text(text = ip)
                        Icon(painter = painterResource(R.drawable.content_copy_24), contentDescription = "Copy to clipboard")
                    }
                }
            }
        }
    }
}

/**
 * getSystemService can return null, and the safe call then leaves the clipboard unchanged. "text"
 * is only the clip's label, not the pasted content.
 */
fun copyToClipboard(context: Context, text: String) {
    val clipboard =
        ContextCompat.getSystemService(context, ClipboardManager::class.java)
    val clip = ClipData.newPlainText("text", text)
    clipboard?.setPrimaryClip(clip)
}
