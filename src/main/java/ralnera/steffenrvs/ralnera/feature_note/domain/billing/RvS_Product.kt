/*
 * Holds the ProductDetails returned by a billing query together with the ad-removal product id,
 * which the billing service uses both to request details and to match purchases.
 */
package ralnera.steffenrvs.ralnera.feature_note.domain.billing

import com.android.billingclient.api.ProductDetails

class RvS_Product(val productDetails: ProductDetails) {
    companion object {
        const val ProductIdRemoveAdvertisements = "remove_advertisements"
    }

    var currentTokenIndex: Int = 0

    // Returns the current subscription offer token and advances cyclically to the next one
    fun getNextOfferToken(): String {
        // With three subscription offers, successive calls return offers 0, 1, 2, then 0 again;
        // with none, the result is an empty string and the index stays 0.
        val token = productDetails.subscriptionOfferDetails?.getOrNull(currentTokenIndex)?.offerToken ?: ""
        if ((productDetails.subscriptionOfferDetails?.size ?:0) > 0) {
            currentTokenIndex = (++currentTokenIndex) % (productDetails.subscriptionOfferDetails?.size ?: 0)
        }
        return token
    }
}
