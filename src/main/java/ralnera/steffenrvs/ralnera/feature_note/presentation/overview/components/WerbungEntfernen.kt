/*
 * Renders the remove-ads card from a State that holds the offered product, and calls onPurchase
 * with the hosting Activity and that product. product.value is read during composition, so the
 * card redraws with the product's title, description and price once the state gets a product.
 * Until then only the built-in description and the bare button label show.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview.components

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.feature_note.domain.billing.RvS_Product
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.RvS_Card
import ralnera.steffenrvs.ralnera.feature_note.presentation.components.getActivity

/**
 * The remove-ads card: shows the product the billing service offers (its price on the button) and
 * starts its purchase. While no product is offered, the button starts nothing.
 */
@Composable
fun WerbungEntfernen(
    product: State<RvS_Product?>,
    onPurchase: (Activity, RvS_Product) -> Unit
) {
    // activity is checked at click time; when it is null the button does nothing.
    val activity = LocalContext.current.getActivity()
    val details = product.value?.productDetails
    RvS_Card {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            if (details != null) {
                Text(text = details.title, style = MaterialTheme.typography.titleMedium)
            }
            Text(text = details?.description ?: stringResource(R.string.remove_ads_text))
            // product.value is read again inside the click, so the product passed to onPurchase is
            // the one offered at the moment of the tap, not the one from the last composition.
            Button(onClick = {
                val offered = product.value
                if (activity != null && offered != null) onPurchase(activity, offered)
            }) {
                // A formatted price such as "2.99" is appended as " (2.99)"; without one-time
                // offer details only the title shows.
                Text(
                    text = stringResource(R.string.remove_ads_title) +
                        (details?.oneTimePurchaseOfferDetails?.formattedPrice?.let { " ($it)" } ?: "")
                )
            }
        }
    }
}
