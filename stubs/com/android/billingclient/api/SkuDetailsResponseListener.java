// Stand-in for Google Play Billing (billing; not served by the registry).
// Told the offered products that match a querySkuDetailsAsync; the list is null when not connected.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList);
}
