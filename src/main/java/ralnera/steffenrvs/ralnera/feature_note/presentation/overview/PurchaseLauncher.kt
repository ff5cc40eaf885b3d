/*
 * Callback that starts buying a product from an activity through MainViewModel's current billing
 * service.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview

import android.app.Activity

import ralnera.steffenrvs.ralnera.feature_note.domain.billing.RvS_Product
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel

class PurchaseLauncher(
    private val mainViewModel: MainViewModel,
) : (Activity, RvS_Product) -> Unit {
    override fun invoke(activity: Activity, product: RvS_Product) {
        // If no billing service is held yet, nothing happens.
        mainViewModel.billingService.value?.initiatePurchase(activity, product)
    }
}
