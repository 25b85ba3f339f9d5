/*
 * Stand-in for Google Play's in-app billing helper: the store's billing service is not reachable here.
 * Setup succeeds; the store holds no purchase and answers every purchase flow unpaid.
 * Only a test's own call may give it an owned purchase (OWNED) or make its setup fail (setupFails).
 */
package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** the purchases that the store holds for this user: none unless a test puts one here */
    public static final List<Purchase> OWNED = new ArrayList<>();
    /** set by a test to make setup fail */
    public static boolean setupFails;

    private boolean debugLog;
    private String debugTag = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The key is ignored here; the real helper checks purchase signatures with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(setupFails ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                : BILLING_RESPONSE_RESULT_OK));
    }

    public void queryInventoryAsync(List<String> moreSkus, QueryInventoryFinishedListener listener) {
        // Answers at once; the real helper queries on another thread.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK),
                new Inventory(new ArrayList<>(OWNED)));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase of " + sku + " not paid: no store here");
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, requestCode, listener, extraData);
    }

    public void consumeAsync(String token, String orderId) {
        if (OWNED.removeIf(purchase -> purchase.getToken().equals(token))) {
            logDebug("Consumed " + orderId);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(debugTag, msg);
        }
    }
}
