/*
 * Checks which purchases the UserRecords module reports as pending and how each one is shaped for
 * JavaScript. BillingClient keeps test purchases in a static purchases map, which is cleared
 * before every test. buy adds a subscription whose fields come from its arguments. pending builds
 * a fresh JsHost, asks the module, and returns the array the promise resolved with.
 */
package com.calmelio.NativeApplication;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calmelio.NativeApplication.UserRecordsManager.UserRecordsManager;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserRecordsTest {
    @Before
    public void noPurchasesYet() {
        // The map is static, so without this, purchases added by one test would appear in the
        // next.
        ReflectionHelpers.<Map<?, ?>>getStaticField(BillingClient.class, "purchases").clear();
    }

    private static WritableNativeArray pending() {
        JsHost.Result result = new JsHost.Result();
        ((UserRecordsManager) new JsHost().module("UserRecords")).getPendingPurchaseData(result);
        return (WritableNativeArray) result.value;
    }

    private static void buy(String productId, int state, boolean acknowledged, boolean autoRenewing) throws Exception {
        // The product id also seeds the order id and token. For example, buy("monthly", ...) gives
        // orderId GPA.monthly and purchaseToken token-monthly, which the assertions read back.
        BillingClient.addTestPurchase(BillingClient.ProductType.SUBS, new Purchase("{\"productIds\":[\"" + productId
                + "\"],\"orderId\":\"GPA." + productId + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"token-"
                + productId + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged
                + ",\"autoRenewing\":" + autoRenewing + "}", "signature"));
    }

    @Test
    public void withoutPurchasesTheListIsEmpty() {
        assertEquals(0, pending().toArrayList().size());
    }

    @Test
    public void onlyUnacknowledgedPurchasedAutoRenewingSubscriptionsAreListed() throws Exception {
        // State 0, not acknowledged and auto-renewing is the only combination listed. Each of the
        // next three buys changes exactly one of these, and coins is an in-app product rather than
        // a subscription.
        buy("monthly", 0, false, true);
        buy("acknowledged", 0, true, true);
        buy("pending", 4, false, true);
        buy("cancelled", 0, false, false);
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, new Purchase("{\"productIds\":[\"coins\"],"
                + "\"purchaseState\":0,\"acknowledged\":false,\"autoRenewing\":true}", "signature"));

        // Each pending() call builds a new JsHost and module, so the size check below queries
        // again rather than reusing this list.
        Map<String, Object> purchase = ((WritableNativeMap) pending().toArrayList().get(0)).toHashMap();

        assertEquals(1, pending().toArrayList().size());
        assertEquals("monthly", purchase.get("productId"));
        assertEquals("GPA.monthly", purchase.get("transactionId"));
        // purchaseTime comes back as the millisecond value written as a string, not as a number.
        assertEquals("1700000000000", purchase.get("transactionDate"));
        assertEquals("token-monthly", purchase.get("purchaseToken"));
        // JSON purchaseState 0 is reported as PurchaseState.PURCHASED.
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.get("purchaseStateAndroid"));
    }
}
