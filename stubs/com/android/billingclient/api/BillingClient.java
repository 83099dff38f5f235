// Stand-in for Play Billing (not served here; a billing service is not rebuilt). It answers unpaid: a query
// lists only the purchases that a test itself added with addTestPurchase.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    private static final Map<String, List<Purchase>> purchases = new ConcurrentHashMap<>();

    private boolean ready;

    private BillingClient() {
    }

    public static void addTestPurchase(String productType, Purchase purchase) {
        purchases.computeIfAbsent(productType, type -> new ArrayList<>()).add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Succeeds at once on the calling thread in this stub; Play Billing binds to the Play Store
     * service and calls back later.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = purchases.getOrDefault(params.getProductType(), new ArrayList<>());
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The listener is dropped, so no purchase update ever reaches it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
