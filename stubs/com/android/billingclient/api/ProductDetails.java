// Stand-in for Google Play Billing (billing; not served by the registry).
// A product offered by the stand-in store. Only tests in this package create products, through the
// package-private constructor, and put them into BillingClient.offeredProducts. The stand-in offers
// one-time products only, so getSubscriptionOfferDetails() is always null.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public final class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {

        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        @Override
        public String toString() {
            return "OneTimePurchaseOfferDetails{formattedPrice=" + formattedPrice + "}";
        }
    }

    public static final class SubscriptionOfferDetails {

        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    private final String productId;
    final String productType;
    private final String name;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /**
     * @param productType    BillingClient.ProductType.INAPP ("inapp")
     * @param formattedPrice the price as shown, e.g. "1,99 €"; null for no one-time offer
     */
    ProductDetails(String productId, String productType, String name, String title, String description,
                   String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails =
                formattedPrice != null ? new OneTimePurchaseOfferDetails(formattedPrice) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + ", title=" + title
                + ", " + oneTimePurchaseOfferDetails + "}";
    }
}
