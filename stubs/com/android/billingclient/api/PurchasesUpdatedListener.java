// Stand-in for Google Play Billing (billing; not served by the registry).
// Told the outcome of a purchase flow; purchases is null unless a purchase completed.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases);
}
