package com.android.billingclient.api

/**
 * Test code's hand on the billing stand-in's store (its package-private statics): offer the
 * remove-ads product, let purchases complete (paid), read the owned purchases, and empty it again.
 */
object TestBillingStore {
    fun offer(productId: String) {
        BillingClient.offeredProducts.add(
            ProductDetails(productId, BillingClient.ProductType.INAPP, "No advertisements", "No advertisements", "Use the app without ads.", "1,99 €")
        )
    }

    fun setPaid(paid: Boolean) {
        BillingClient.completePurchases = paid
    }

    fun owned(): List<Purchase> = BillingClient.ownedPurchases.toList()

    fun reset() {
        BillingClient.offeredProducts.clear()
        BillingClient.ownedPurchases.clear()
        BillingClient.completePurchases = false
    }
}
