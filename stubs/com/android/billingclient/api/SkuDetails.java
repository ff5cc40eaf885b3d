// Stand-in for Google Play Billing (billing; not served by the registry).
// The SkuDetails-era view of an offered product: its id (sku) and formatted price.
package com.android.billingclient.api;

public final class SkuDetails {

    final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getPrice() {
        ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
        return offer != null ? offer.getFormattedPrice() : "";
    }
}
