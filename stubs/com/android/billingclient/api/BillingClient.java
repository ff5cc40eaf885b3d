// Stand-in for Google Play Billing (billing / billing-ktx; not served by the registry).
// A small working replacement of the store's client, with both the SkuDetails calls and the
// ProductDetails calls (the suspend extensions are in BillingClientKotlin.kt). The store lives in
// the package-private static state below, which is empty by default: nothing is offered and
// nothing is owned, so the client answers "unpaid" and every purchase flow ends without a purchase.
// Only tests in this package can fill that state; main code has no way to make it offer or sell.
// Results are delivered to the listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingClient {

    /** Products the store offers (tests only). Empty: nothing is offered. */
    static final List<ProductDetails> offeredProducts = new CopyOnWriteArrayList<>();

    /** Purchases the user owns (tests only). Empty: unpaid. */
    static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();

    /**
     * Tests only. False: a purchase flow for an offered product ends as USER_CANCELED. True: it
     * completes, adds an unacknowledged PURCHASED purchase to ownedPurchases and reports it as OK.
     */
    static volatile boolean completePurchases = false;

    private static final AtomicInteger purchaseCounter = new AtomicInteger();

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener or a call to enablePendingPurchases, unlike the Play
         * Billing Library, whose build() throws IllegalArgumentException in those cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored in this stub, whereas the Play Billing Library keeps it to bind to
     * the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Every call succeeds with OK, whereas the library binds to the billing service and can report
     * errors such as BILLING_UNAVAILABLE or lose the connection later.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), Collections.<Purchase>emptyList());
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), ownedOfType(skuType));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result;
        final List<SkuDetails> skuDetailsList;
        if (!ready) {
            result = disconnected();
            skuDetailsList = null;
        } else {
            result = new BillingResult(BillingResponseCode.OK, "");
            skuDetailsList = new ArrayList<>();
            for (ProductDetails product : offered(params.skus, params.type)) {
                skuDetailsList.add(new SkuDetails(product));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, skuDetailsList);
            }
        });
    }

    /**
     * The activity is unused and no purchase screen ever opens, unlike the library, which shows
     * the store's purchase UI for the product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result;
        List<Purchase> bought = null;
        if (!ready) {
            result = disconnected();
        } else {
            List<ProductDetails> products = new ArrayList<>();
            for (String productId : params.productIds) {
                ProductDetails product = offeredById(productId);
                if (product != null) {
                    products.add(product);
                }
            }
            if (products.isEmpty() || products.size() < params.productIds.size()) {
                result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
            } else if (ownsAny(params.productIds)) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (!completePurchases) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase was not completed.");
            } else {
                bought = new ArrayList<>();
                for (ProductDetails product : products) {
                    Purchase purchase = new Purchase(product.productType, product.getProductId(),
                            "stand-in-purchase-" + purchaseCounter.incrementAndGet(),
                            Purchase.PurchaseState.PURCHASED, false);
                    ownedPurchases.add(purchase);
                    bought.add(purchase);
                }
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        final BillingResult outcome = result;
        final List<Purchase> purchases = bought;
        if (purchasesUpdatedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases);
                }
            });
        }
        // A flow that reached the (absent) purchase screen counts as launched.
        boolean launched = result.getResponseCode() == BillingResponseCode.OK
                || result.getResponseCode() == BillingResponseCode.USER_CANCELED;
        return launched ? new BillingResult(BillingResponseCode.OK, "") : result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchased item with this token.");
            for (int i = 0; i < ownedPurchases.size(); i++) {
                Purchase purchase = ownedPurchases.get(i);
                if (Objects.equals(purchase.getPurchaseToken(), params.purchaseToken)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ownedPurchases.set(i, purchase.acknowledged());
                    result = new BillingResult(BillingResponseCode.OK, "");
                    break;
                }
            }
        }
        final BillingResult outcome = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(outcome);
            }
        });
    }

    // ---- helpers for this class and the ktx extensions (package-private) ----

    static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    static List<ProductDetails> offered(List<String> productIds, String productType) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : offeredProducts) {
            if (productIds.contains(product.getProductId()) && Objects.equals(product.productType, productType)) {
                found.add(product);
            }
        }
        return found;
    }

    static List<Purchase> ownedOfType(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            if (Objects.equals(purchase.productType, productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static ProductDetails offeredById(String productId) {
        for (ProductDetails product : offeredProducts) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private static boolean ownsAny(List<String> productIds) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && productIds.contains(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }
}
