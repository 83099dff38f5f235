// Stand-in for the AppsFlyer purchase connector (not served here; a billing service is not rebuilt). It
// answers unpaid: it observes no transactions, so its validation listeners are never called.
package com.appsflyer.api;

import android.content.Context;

import com.appsflyer.internal.models.InAppPurchaseValidationResult;
import com.appsflyer.internal.models.SubscriptionValidationResult;

import java.util.Map;

public class PurchaseClient {
    public interface SubscriptionPurchaseValidationResultListener {
        void onResponse(Map<String, ? extends SubscriptionValidationResult> validationResult);

        void onFailure(String error, Throwable cause);
    }

    public interface InAppPurchaseValidationResultListener {
        void onResponse(Map<String, ? extends InAppPurchaseValidationResult> validationResult);

        void onFailure(String error, Throwable cause);
    }

    private PurchaseClient() {
    }

    public void startObservingTransactions() {
    }

    public static class Builder {
        /**
         * The context, the store and every setter's argument are dropped; each setter only returns
         * the builder.
         */
        public Builder(Context context, Store store) {
        }

        public Builder logSubscriptions(boolean enabled) {
            return this;
        }

        public Builder autoLogInApps(boolean enabled) {
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            return this;
        }

        public Builder setSubscriptionValidationResultListener(SubscriptionPurchaseValidationResultListener listener) {
            return this;
        }

        public Builder setInAppValidationResultListener(InAppPurchaseValidationResultListener listener) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient();
        }
    }
}
