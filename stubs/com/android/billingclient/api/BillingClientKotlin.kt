// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx; not served by the registry).
// Suspend versions of the product and purchase queries, answered from the stand-in store state
// of BillingClient (empty by default: no products, no purchases).
package com.android.billingclient.api

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)

data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<Purchase>
)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult {
    if (!isReady) {
        return ProductDetailsResult(BillingClient.disconnected(), null)
    }
    val found = params.products.flatMap { BillingClient.offered(listOf(it.productId), it.productType) }
    return ProductDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), found)
}

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult {
    if (!isReady) {
        return PurchasesResult(BillingClient.disconnected(), emptyList())
    }
    return PurchasesResult(
        BillingResult(BillingClient.BillingResponseCode.OK, ""),
        BillingClient.ownedOfType(params.productType)
    )
}
