// Stand-in for the AppsFlyer purchase connector's in-app validation result (not served here).
package com.appsflyer.internal.models;

/**
 * Getters return Object, unlike the library's typed purchase and failure models.
 */
public final class InAppPurchaseValidationResult {
    private final boolean success;
    private final Object productPurchase;
    private final Object failureData;

    private InAppPurchaseValidationResult(boolean success, Object productPurchase, Object failureData) {
        this.success = success;
        this.productPurchase = productPurchase;
        this.failureData = failureData;
    }

    public boolean getSuccess() {
        return success;
    }

    public Object getProductPurchase() {
        return productPurchase;
    }

    public Object getFailureData() {
        return failureData;
    }
}
