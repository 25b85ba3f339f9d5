/*
 * Wraps the AppsFlyer SDK in a lazily created singleton. onCreate initialises the library with a
 * dev key taken from string resources and starts tracking. The track methods then send named
 * in-app events, each with an optional value map, and setCustomerUserId passes an id to the same
 * library instance. Every method goes through AppsFlyerLib.getInstance(), so the SDK holds all
 * shared state, and nothing here checks that onCreate ran before an event is sent.
 */
package com.melverio.game.poker.third;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.melverio.texas.holdem.poker.R;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {

    /**
     * The custom event names and the paidTotal value key are passed to trackEvent as they stand,
     * unlike the af_ prefixed keys that trackPurchase uses.
     */
    private static final String PAIDTOTAL = "paidTotal";
    private static final String LOGIN_COMPLETE = "login_completed";
    private static final String NEWGAME = "new_game";
    private static final String FIRST_PURCHASE = "first_purchase";

    /**
     * The JVM loads the holder class only when getInstance first reads INSTANCE, so the singleton
     * is built lazily and class initialisation guarantees it is built exactly once.
     */
    private static class AppsFlyerManagerHolder {
        public static final AppsFlyerManager INSTANCE = new AppsFlyerManager();
    }

    public static AppsFlyerManager getInstance() {
        return AppsFlyerManagerHolder.INSTANCE;
    }

    public void onCreate(Activity activity) {
        try {
            // All four callbacks are empty, so conversion and attribution results reach this
            // listener and are dropped.
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {

                }

                @Override
                public void onConversionDataFail(String s) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {

                }
            };

            // init registers the resource key and the listener, using the application context,
            // before startTracking starts sessions for the application.
            AppsFlyerLib.getInstance().init(activity.getApplicationContext().getString(R.string.appsflyer_key),
                    conversionDataListener, activity.getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        } catch (Exception ex) {
            // Any setup failure is only printed, and onCreate returns normally without tracking
            // started.
            ex.printStackTrace();
        }
    }

    public void trackPurchase(Context context, float coin, String productId){
        Map<String, Object> purchaseData = new HashMap<String, Object>();
        // coin is a float, so dividing by 100 keeps the fraction: a coin value of 499 is reported
        // as revenue 4.99 in USD.
        purchaseData.put("af_revenue", coin / 100);
        purchaseData.put("af_content_id", productId);
        purchaseData.put("af_currency", "USD");

        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", purchaseData);
    }

    public void setCustomerUserId(String userId){
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    public void trackLoginCompleted(Context context, String chips) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The chips string is sent as it is, without parsing, under the paidTotal key.
        eventValue.put(PAIDTOTAL, chips);
        AppsFlyerLib.getInstance().trackEvent(context, LOGIN_COMPLETE, eventValue);
    }

    /**
     * This event and the first-purchase event below carry no value map.
     */
    public void trackNewGame(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, NEWGAME, null);
    }

    public void trackFirstPurchase(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, FIRST_PURCHASE, null);
    }
}
