/*
 * Wraps a Google Play BillingClient for one in-app product that removes advertisements, and
 * reports ownership to MainViewModel. Construction builds the client and starts connecting.
 * onReady runs after each successful setup, while failed setups and disconnects schedule
 * reconnects on the main looper. Once ready, queryPurchases restores ownership,
 * loadProductInformations fetches details wrapped as RvS_Product, and initiatePurchase opens the
 * purchase screen. Results of that flow return through the listener to handlePurchase, which
 * unlocks and acknowledges the purchase.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ralnera.steffenrvs.ralnera.feature_note.presentation.MainViewModel
import timber.log.Timber

class RvS_BillingService(context: Context,
                         val viewModel: MainViewModel,
                         val onReady: (service: RvS_BillingService) -> Unit): BillingClientStateListener {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delay before the next reconnect attempt; it starts at one second, only grows, and a
     * successful setup leaves it unchanged.
     */
    private var reconnectMilliseconds = 1000L
    var billingClient: BillingClient

    init {
        // Receives results of flows started by initiatePurchase; only OK results with a non-null
        // list are handled, while cancellations and other codes do nothing.
        val listener =  PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            } else {
            }
        }

        billingClient = BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases()
            .build()
        // Passing this object routes the setup result and later disconnects to the two overrides
        // below.
        billingClient.startConnection(this@RvS_BillingService)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("Setup finished ${billingResult.responseCode} ${billingResult.debugMessage}")
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Can run again after every successful reconnect, so the callback must tolerate
            // repeated calls.
            onReady(this@RvS_BillingService)
        } else {
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("Disconnect")
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    /**
     * Each call schedules one attempt with the current delay, then doubles it: delays run 1 s, 2
     * s, 4 s … 512 s, and the next doubling (1,024,000 ms) is clamped to 900,000 ms.
     */
    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed({
            billingClient.startConnection(this@RvS_BillingService)
        }, reconnectMilliseconds)
        // Double the delay for the next attempt, capped at 15 minutes
        reconnectMilliseconds = Math.min(
            reconnectMilliseconds * 2,
            900000L
        )
    }


    /**
     * Restores ownership on start or after reinstall: any PURCHASED in-app purchase containing the
     * ad-removal id sets advertisements to true. It never sets them to false and does not
     * acknowledge anything.
     */
    suspend fun queryPurchases() {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)

        val purchases = billingClient.queryPurchasesAsync(params.build())

        for (purchase in purchases.purchasesList) {
            if(purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                Timber.d("queryPurchase: ${purchase.purchaseToken}")
                for(product in purchase.products) {
                    if(RvS_Product.ProductIdRemoveAdvertisements == product)
                        viewModel.updateAdvertisements(true)
                }
            }
        }
    }

    /**
     * Acts only on purchased, unacknowledged items, unlocking ad removal before the
     * acknowledgement is sent; already acknowledged purchases return here without a view model
     * update and rely on queryPurchases instead.
     */
    fun handlePurchase(purchase: Purchase) {
        Timber.d("Handle purchase: $purchase")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)

                for (product in purchase.products) {
                    if (RvS_Product.ProductIdRemoveAdvertisements == product)
                        viewModel.updateAdvertisements(true)
                }

                Timber.d("Before Ack!")
                // A non-OK acknowledgement result only skips the log line; no retry happens.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                    if(it.responseCode == BillingClient.BillingResponseCode.OK) {
                        Timber.d("Acknowledged!")
                    }
                }
            }
        }
    }

    /**
     * Queries details for the single ad-removal product off the main thread, wraps each returned
     * entry, and passes the list to onLoaded. A null details list gives an empty list, and the
     * billing result is only logged.
     */
    suspend fun loadProductInformations(onLoaded: (products: List<RvS_Product>) -> Unit) {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        productList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(RvS_Product.ProductIdRemoveAdvertisements)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val builder = QueryProductDetailsParams.newBuilder()
        builder.setProductList(productList)

        val productDetailsResult =  withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(builder.build())
        }

        val productDetails = productDetailsResult.productDetailsList
        val resultState = productDetailsResult.billingResult
        Timber.d("Result $productDetailsResult $productDetails $resultState")

        productDetailsResult.productDetailsList?.forEach {
            Timber.d(
                    "${it.name}, ${it.title}, ${it.description}, " +
                    "${it.oneTimePurchaseOfferDetails?.formattedPrice}, ${it.oneTimePurchaseOfferDetails}"
            )
        }

        val products = ArrayList<RvS_Product>()
        productDetailsResult.productDetailsList?.forEach {
            Timber.d("${it.productId} == ${RvS_Product.ProductIdRemoveAdvertisements}")
            products.add(RvS_Product(it))
        }

        onLoaded(products)
    }

    /**
     * Needs details obtained from loadProductInformations; the outcome is not returned here but
     * arrives later through the purchases listener.
     */
    fun initiatePurchase(activity: Activity, product: RvS_Product) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product.productDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        billingClient.launchBillingFlow(activity, billingFlowParams)
    }
}
