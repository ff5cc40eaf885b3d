// Stand-in for Google Play Billing (billing; not served by the registry).
// A purchase the user owns in the stand-in store. Only BillingClient (after a completed flow) and
// tests in this package create purchases, through the package-private constructor.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    /** Result of the SkuDetails-era BillingClient.queryPurchases(String). */
    public static final class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    final String productType;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    /**
     * @param productType   BillingClient.ProductType.INAPP ("inapp")
     * @param purchaseState one of PurchaseState
     */
    Purchase(String productType, String productId, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    Purchase acknowledged() {
        return new Purchase(productType, productId, purchaseToken, purchaseState, true);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    @Override
    public String toString() {
        return "Purchase{product=" + productId + ", type=" + productType + ", state=" + purchaseState
                + ", token=" + purchaseToken + ", acknowledged=" + acknowledged + "}";
    }
}
