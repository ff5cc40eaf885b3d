/*
 * Connects to Google Play Billing for the one in-app product that removes ads. connect opens the
 * connection and, on success, calls updatePrices to store the localized price in
 * Settings.priceWerbung, then replays owned purchases through handlePurchase. buyProduct looks up
 * the product details again and launches the purchase flow, whose results go to the listener
 * handed to the constructor. handlePurchase unlocks the product through grantEntitlement and
 * acknowledges purchases not yet acknowledged. onDestroy ends the connection without triggering a
 * reconnect.
 */
package ralnera.steffenrvs.ralnera;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingService {

    /**
     * Product ID that is queried through skuList and matched in updatePrices, buyProduct and
     * grantEntitlement.
     */
    public static String SKU_REMOVE_ADS = "remove_advertisements";

    private Context context;
    private BillingClient billingClient;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private List<String> skuList = new ArrayList<>();
    /**
     * Counts disconnects: only the first one restarts the connection, and onDestroy raises it to
     * 10 so that ending the connection never reconnects.
     */
    private int versuch = 0;

    public BillingService(Context context, PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.context = context;
        skuList.add(SKU_REMOVE_ADS);
        // The billing library requires enablePendingPurchases before build. Purchase updates from
        // launchBillingFlow reach the caller's listener, not this class.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        // The result of an acknowledgement is ignored.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };
    }

    public void connect()
    {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    updatePrices();
                    // Returns the purchases the user already owns, so a bought product is unlocked
                    // again on every successful connect.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if(purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<Purchase> items = purchasesResult.getPurchasesList();
                        for(Purchase item : items)
                        {
                            handlePurchase(item);
                        }
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                versuch++;
                // Only the first disconnect leaves versuch at 1, so the connection is restarted
                // only once and later disconnects only increment the counter.
                if(versuch==1) {
                    billingClient.startConnection(this);
                }
            }
        });
    }

    public void updatePrices()
    {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The query is asynchronous, so Settings.priceWerbung keeps its earlier value until the
        // callback runs. A list without this SKU changes nothing.
        billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                {
                    for(SkuDetails skuDetails : skuDetailsList)
                    {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        if(sku.equals(SKU_REMOVE_ADS))
                        {
                            Settings.priceWerbung = price;
                        }
                    }
                }
            }
        });

    }

    /**
     * launchBillingFlow needs a SkuDetails object, so the details are fetched fresh here. A sku
     * that is not in skuList never matches, and then no flow starts.
     */
    public void buyProduct(Activity activity, String sku) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                {
                    for(SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(sku)) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            billingClient.launchBillingFlow(activity, billingFlowParams);
                        }
                    }
                }
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            grantEntitlement(purchase);

            // The product is unlocked before the acknowledgement is sent. Once a purchase counts
            // as acknowledged, later replays from connect skip this block and its toast.
            if (!purchase.isAcknowledged()) {
                // Kauf bestätigen
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                Toast.makeText(context,"Kauf erfolgreich",Toast.LENGTH_SHORT).show();
            }
            // Purchase pending noch nicht gekauft
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

        }
    }

    void grantEntitlement(Purchase purchase) {
        {
            String purchaseName = purchase.getSku();

            // Überprüfen welches produkt ist gekauft worden
            if (purchaseName.equals(SKU_REMOVE_ADS)) {
                Settings.grantNoAds(context);
            }
        }
    }

    public void onDestroy()
    {
        // versuch is set before endConnection so that the disconnect callback does not restart the
        // connection.
        if(billingClient.isReady()) {
            versuch = 10;
            billingClient.endConnection();
        }

    }

}
