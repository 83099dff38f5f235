/*
 * Exposes to JavaScript, as the native module "UserRecords", a query for the user's subscription
 * purchases through the Play Billing Library. getPendingPurchaseData first runs ensureConnection,
 * which starts the single BillingClient connection when it is not ready. It then runs the query
 * once the connection is up. The query's callback keeps only purchased, auto-renewing purchases
 * that are not yet acknowledged. It turns each one into a map and resolves the JavaScript promise
 * with the resulting array.
 */
package com.calmelio.NativeApplication.UserRecordsManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class UserRecordsManager extends ReactContextBaseJavaModule implements PurchasesUpdatedListener {
    /**
     * One client is created in the constructor and reused for every query, so a connection opened
     * once serves later calls.
     */
    private BillingClient billingClient;

    public UserRecordsManager(ReactApplicationContext context) {
        super(context);

        // Initialize the BillingClient
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @Override
    public String getName() {
        return "UserRecords";
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    @ReactMethod
    public void getPendingPurchaseData(Promise promise) {
        // Ensure that the billing client is connected before making the request
        ensureConnection(new Runnable() {
            @Override
            public void run() {

                // Use QueryPurchasesParams to set the product type to SUBS
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

                // Request Google Play for the user's subscription purchases
                billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                    WritableNativeArray result = new WritableNativeArray();

                    // A non-OK response code still resolves the promise, with the empty array,
                    // rather than rejecting it.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            // Filter for unacknowledged, purchased, auto-renewing subscriptions
                            if (!purchase.isAcknowledged() && 
                                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                purchase.isAutoRenewing()) {
                                WritableNativeMap purchaseData = new WritableNativeMap();
                                // Only the first product id of a purchase is reported, even when
                                // the purchase covers several products.
                                purchaseData.putString("productId", purchase.getProducts().get(0));
                                purchaseData.putString("transactionId", purchase.getOrderId());
                                // The purchase time in milliseconds since the epoch is passed as
                                // text, for example 1700000000000 becomes "1700000000000".
                                purchaseData.putString("transactionDate", String.valueOf(purchase.getPurchaseTime()));
                                // The same original JSON is stored under both "transactionReceipt"
                                // and "dataAndroid".
                                purchaseData.putString("transactionReceipt", purchase.getOriginalJson());
                                purchaseData.putString("purchaseToken", purchase.getPurchaseToken());
                                purchaseData.putString("dataAndroid", purchase.getOriginalJson());
                                purchaseData.putString("signatureAndroid", purchase.getSignature());
                                purchaseData.putBoolean("autoRenewingAndroid", purchase.isAutoRenewing());
                                purchaseData.putBoolean("isAcknowledgedAndroid", purchase.isAcknowledged());
                                purchaseData.putInt("purchaseStateAndroid", purchase.getPurchaseState());
                                purchaseData.putBoolean("autoRenewingAndroid", purchase.isAutoRenewing());
                                
                                result.pushMap(purchaseData);
                            }
                        }
                    }
                    promise.resolve(result);
                });
            }
        });
    }

    // Ensure that the billing client is connected
    private void ensureConnection(final Runnable callback) {
        // A client that is already ready skips the connection step and runs the callback at once,
        // on the calling thread.
        if (billingClient == null || !billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The callback runs only when setup reports OK and the client is ready. For
                    // any other result, nothing further happens for this request.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingClient.isReady()) {
                        callback.run();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            callback.run();
        }
    }
}
