/*
 * Robolectric tests that call Utils' tracking and login methods with JSON arguments. They check
 * the effect through the real SDKs' debug logs, AppsFlyer's user property and the native calls
 * recorded by NativeUtilsShadow.
 */
package com.melverio.game.poker.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melverio.game.poker.GameActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Purchase tracking with the real AppsFlyer and Facebook SDKs, login and the push token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeUtilsShadow.class)
public class TrackingTest {

    @Before
    public void start() {
        NativeUtilsShadow.calls.clear();
        // With debug logging on, AppsFlyer logs each event it sends, and awaitLog looks for those
        // lines.
        AppsFlyerLib.getInstance().setDebugLog(true);
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** waits for the SDK to log a line under the tag that contains the text */
    private static void awaitLog(String tag, String text) throws InterruptedException {
        // Tries up to 100 times, 50 ms apart, so about five seconds; each round first runs the
        // work posted to the main looper, then searches the logs.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return;
                }
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        throw new AssertionError("no log under " + tag + " with " + text);
    }

    @Test
    public void facebookPurchaseLogsAPurchaseEvent() throws Exception {
        FacebookSdk.setIsDebugEnabled(true);
        // Makes the Facebook SDK log its app events, which the checks below search.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Utils.facebookPurchase("{\"productId\":\"chips_1\",\"price\":199}");

        awaitLog("FacebookSDK.AppEvents", "\"_eventName\":\"fb_mobile_purchase\"");
        // A price of 199 cents becomes a value of 1.99.
        awaitLog("FacebookSDK.AppEvents", "\"_valueToSum\":1.99");
        awaitLog("FacebookSDK.AppEvents", "\"fb_content_id\":\"chips_1\"");
    }

    @Test
    public void appsFlyerEventsReachTheSdk() throws Exception {
        Utils.appsFlyerPurchase("{\"productId\":\"chips_1\",\"price\":199}");
        Utils.appsFlyerLogin("{\"paidTotal\":\"500\"}");
        Utils.appsFlyerNewGame();
        Utils.appsFlyerFirstPurchase();

        for (String event : List.of("af_purchase", "login_completed", "new_game", "first_purchase")) {
            // The tag holds the SDK's version, so it must match the AppsFlyer library in use.
            awaitLog("AppsFlyer_5.4.3", "sendTrackingWithEvent: " + event);
        }
    }

    @Test
    public void loginSetsTheUserIdAndHandsOnThePushToken() {
        Utils.loginSuccess("{\"uid\":\"u-7\"}");

        assertEquals("u-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        // Login also hands the current push token to the native side, once.
        assertEquals(List.of("token " + FirebaseInstanceId.getInstance().getToken()), NativeUtilsShadow.calls);
    }

    @Test
    public void malformedArgumentThrows() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> Utils.appsFlyerLogin("{}"));
        // "{}" has no paidTotal; the JSONException comes wrapped in a RuntimeException.
        assertTrue(e.getCause() instanceof JSONException);
    }
}
