/*
 * Robolectric tests of BuyJNIHelper against the IabHelper stub, with the native purchase callbacks
 * replaced by NativeBuyShadow. Each test starts the activity and empties the stub's owned
 * purchases and the recorded calls. It then drives initBilling, buyItem, buyItemSubs and
 * confirmPurchase and checks what reaches the native side or the toast.
 */
package com.melverio.game.poker.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billing.util.IabHelper;
import com.android.billing.util.Purchase;
import com.melverio.game.poker.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Billing through the store stand-in, run as the game's C++ half runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingTest.NativeBuyShadow.class)
public class BillingTest {

    /**
     * Its token tok-1 is the one confirmPurchase later consumes; the next JSON carries tok-2 for a
     * subscription.
     */
    private static final String INAPP_JSON = "{\"orderId\":\"GPA.1\",\"productId\":\"chips_1\",\"purchaseToken\":\"tok-1\"}";
    private static final String SUBS_JSON = "{\"orderId\":\"GPA.2\",\"productId\":\"vip_month\",\"purchaseToken\":\"tok-2\"}";

    /** Plays the game's C++ half: records finished purchases and answers whether a token is verified. */
    @Implements(BuyJNIHelper.class)
    public static class NativeBuyShadow {
        static final List<String> finished = new ArrayList<>();
        /**
         * The answer given for every token; start sets it back to false.
         */
        static boolean verified;

        @Implementation
        protected static void nativeBuyItemFinished(String purchaseData, String signature) {
            // Joins data and signature with one space, the form the tests compare against.
            finished.add(purchaseData + " " + signature);
        }

        @Implementation
        protected static boolean verifyedPurchaseToken(String purchaseToken) {
            return verified;
        }
    }

    @Before
    public void start() {
        NativeBuyShadow.finished.clear();
        NativeBuyShadow.verified = false;
        // OWNED and setupFails are static in the stub, so they are reset before each test.
        IabHelper.OWNED.clear();
        IabHelper.setupFails = false;
        // a failed setup stays for the rest of the process; each test is a fresh start of the game
        ReflectionHelpers.setStaticField(BuyJNIHelper.class, "supportPurchase", true);
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void ownedPurchasesReachTheGameOnSetup() throws Exception {
        IabHelper.OWNED.add(new Purchase("inapp", INAPP_JSON, "sig-1"));
        IabHelper.OWNED.add(new Purchase("subs", SUBS_JSON, "sig-2"));

        BuyJNIHelper.initBilling();
        // With no token verified, both owned purchases are handed on, in the order they were
        // added.
        assertEquals(List.of(INAPP_JSON + " sig-1", SUBS_JSON + " sig-2"), NativeBuyShadow.finished);

        NativeBuyShadow.finished.clear();
        NativeBuyShadow.verified = true;
        BuyJNIHelper.initBilling();
        // With every token verified, only the in-app purchase is handed on again and the
        // subscription is left out.
        assertEquals(List.of(INAPP_JSON + " sig-1"), NativeBuyShadow.finished);
    }

    @Test
    public void purchaseFlowsAnswerUnpaid() {
        BuyJNIHelper.initBilling();
        BuyJNIHelper.buyItem("chips_1", "payload");
        BuyJNIHelper.buyItemSubs("vip_month", "payload");

        // The stub answers each purchase flow unpaid, so nothing is finished and no toast is
        // shown.
        assertTrue(NativeBuyShadow.finished.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedSetupShowsToastInsteadOfBuying() {
        IabHelper.setupFails = true;
        BuyJNIHelper.initBilling();
        BuyJNIHelper.buyItem("chips_1", "payload");
        BuyJNIHelper.buyItemSubs("vip_month", "payload");

        // After a failed setup, each of the two buy calls shows the billing toast instead.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Purchases are not available on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmPurchaseConsumesIt() throws Exception {
        IabHelper.OWNED.add(new Purchase("inapp", INAPP_JSON, "sig-1"));
        BuyJNIHelper.initBilling();
        BuyJNIHelper.confirmPurchase("tok-1", "GPA.1");

        BuyJNIHelper.initBilling();
        // The first initBilling hands the purchase on, and confirming removes tok-1 from the
        // stub's owned list, so the second initBilling adds nothing.
        assertEquals(List.of(INAPP_JSON + " sig-1"), NativeBuyShadow.finished);
    }
}
