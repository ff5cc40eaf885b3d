// Stand-in for Google Play Billing (billing; not served by the registry).
// Told when the (stand-in) connection is set up; the stand-in never disconnects on its own.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
