/* Stand-in for Google Play's in-app billing helper (see IabHelper): one purchase as the store signed it. */
package com.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String token;

    /** itemType "inapp" or "subs"; the token is read from the purchase's JSON */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Throws without purchaseToken, where IabHelper's gives an empty token.
        this.token = new JSONObject(jsonPurchaseInfo).getString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }
}
