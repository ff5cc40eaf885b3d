/*
 * Holds app-wide Compose state for ads, the chess scanner flag and the remove-advertisements
 * product, backed by the "appSettings" shared preferences. Call initialize first: it loads both
 * saved flags, arms one interstitial and builds the billing service, whose callback looks up the
 * remove_advertisements product. Before that, preferences is null, so updateAdvertisements changes
 * nothing and hideChessScanner changes only the in-memory flag. canShowInterstitial combines the
 * loaded, armed and not-removed flags.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

import ralnera.steffenrvs.ralnera.RalneRaApp
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.domain.billing.RvS_BillingService
import ralnera.steffenrvs.ralnera.feature_note.domain.billing.RvS_Product

import timber.log.Timber

@HiltViewModel
class MainViewModel @Inject constructor(
    private val analyticsHelper: AnalyticsHelper
) : ViewModel() {

    /**
     * Null until initialize runs; the !! reads there rely on the assignment made just before them.
     */
    private var preferences: SharedPreferences? = null
    private val advertisementsRemoved = mutableStateOf(false)
    private val hideChessScanner = mutableStateOf(false)

    private val _billingService = mutableStateOf<RvS_BillingService?>(null)
    val billingService: androidx.compose.runtime.State<RvS_BillingService?> = _billingService

    private val _productRemoveAdvertisement = mutableStateOf<RvS_Product?>(null)
    val productRemoveAdvertisement: androidx.compose.runtime.State<RvS_Product?> = _productRemoveAdvertisement

    val showAd = mutableStateOf(false)
    val adLoaded = mutableStateOf(false)
    val canShowInterstitial = mutableStateOf(false)

    fun initialize(context: Context) {
        preferences = context.getSharedPreferences("appSettings", Context.MODE_PRIVATE)
        advertisementsRemoved.value = preferences!!.getBoolean("advertisementsRemoved", false)
        hideChessScanner.value = preferences!!.getBoolean("hideChessScanner", false)

        // In DEV_MODE, ads count as removed only in memory for this session; the stored preference
        // keeps its value.
        if (RalneRaApp.DEV_MODE) advertisementsRemoved.value = true
        // One interstitial may be shown per start; showInterstitial blocks the next one.
        canShowInterstitial.value = true

        Timber.d("Init Billing")
        initializeBillingService(context)

    }

    /**
     * Only this method raises showAd, and nothing in this class lowers it again.
     */
    fun showInterstitial() {
        showAd.value = true
        canShowInterstitial.value = false
    }

    /**
     * All three must hold; for example, an ad that is loaded and armed still gives false once ads
     * are removed.
     */
    fun canShowInterstitial(): Boolean {
        return adLoaded.value && canShowInterstitial.value && !advertisementsRemoved.value
    }

    fun updateAdvertisements(bAdvertisementsRemoved: Boolean) {
        // If initialize has not run, the whole update is dropped, so the in-memory flag stays
        // unchanged too.
        preferences?.let {
            it.edit().putBoolean("advertisementsRemoved", bAdvertisementsRemoved).apply()
            advertisementsRemoved.value = bAdvertisementsRemoved
        }
    }

    fun areAdvertisementsRemoved(): androidx.compose.runtime.State<Boolean> {
        return advertisementsRemoved
    }

    fun shouldShowChessScanner(): Boolean {
        return !hideChessScanner.value
    }

    /**
     * Logs the click first, then hides the scanner at once, and persists the choice only when
     * preferences exist.
     */
    fun hideChessScanner() {
        analyticsHelper.buttonClickV2(
            "Overview",
            "btnHideChessScanner"
        )
        hideChessScanner.value = true
        preferences?.let {
            it.edit().putBoolean("hideChessScanner", true).apply()
        }
    }

    private fun initializeBillingService(context: Context) {
        // Passes this ViewModel to the service; the trailing lambda gets an object as it, and its
        // queries run in viewModelScope, so they are cancelled along with this ViewModel.
        _billingService.value = RvS_BillingService(
            context,
            this
        ) {
            viewModelScope.launch {
                // Restores an earlier purchase before the product is offered again.
                it.queryPurchases()
                it.loadProductInformations { products ->
                    for (product in products) {
                        // Only the product with id remove_advertisements is kept; no match leaves
                        // the state null, and several matches leave the last one.
                        if (product.productDetails.productId == "remove_advertisements") {
                            Timber.d("SET PRODUCT: $product")
                            _productRemoveAdvertisement.value = product
                        }
                    }

                }
            }
        }
    }
}
