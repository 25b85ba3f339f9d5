/*
 * Extends the Cocos2d-x game activity: onCreate stores the device's Android ID in a static field,
 * then initialises preferences, the Utils and BuyJNIHelper helpers, AppsFlyer and the permission
 * request, in that order. Permission results go to the base class first and then to
 * PermissionManager. The remaining methods read device facts, log a purchase to Facebook and show
 * the billing toast.
 */
package com.melverio.game.poker;

import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.melverio.game.poker.jni.BuyJNIHelper;
import com.melverio.game.poker.jni.Utils;
import com.melverio.game.poker.third.AppsFlyerManager;
import com.melverio.game.poker.third.PermissionManager;
import com.melverio.game.poker.util.DataPreferences;
import com.melverio.texas.holdem.poker.R;

import java.math.BigDecimal;
import java.util.Currency;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

    public static String ANDROID_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the init calls below, so the static field already holds this device's ID
        // when they run.
        ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DataPreferences.init(this);
        Utils.init(this);
        BuyJNIHelper.init(this);
        AppsFlyerManager.getInstance().onCreate(this);
        PermissionManager.getInstance().requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            // A null device ID becomes an empty string; without the phone-state permission the
            // SecurityException also gives "".
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public int getVersionCodeFromGame() {
        // Throws NumberFormatException unless Utils.getVersionCode returns integer text; for
        // example "1" gives 1.
        return Integer.parseInt(Utils.getVersionCode());
    }

    /** price in cents, as AppsFlyerManager.trackPurchase reads it */
    public void trackFacebookPurchase(String productId, int price) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        // A scale of 2 reads price as cents, so 199 logs a purchase of 1.99 USD.
        AppEventsLogger.newLogger(this).logPurchase(BigDecimal.valueOf(price, 2), Currency.getInstance("USD"), params);
    }

    public void showToast() {
        Toast.makeText(this, R.string.billing_not_supported, Toast.LENGTH_LONG).show();
    }
}
