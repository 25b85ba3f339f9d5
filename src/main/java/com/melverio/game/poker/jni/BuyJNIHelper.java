/*
 * Bridges in-app billing between the native game layer and an IabHelper. init stores the activity,
 * and initBilling then builds the helper on the UI thread and, once setup succeeds, queries
 * purchases the user already owns. buyItem and buyItemSubs start purchase flows on that helper.
 * Each successful purchase, and each qualifying inventory entry, reaches native code as its
 * original JSON and signature through buyItemFinished. All state is static and shared, so init
 * must run before initBilling, and the buy and confirm methods depend on mHelper having been
 * created by initBilling.
 */
package com.melverio.game.poker.jni;

import java.util.List;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.melverio.game.poker.GameActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BuyJNIHelper {

	/**
	 * Request code given to both purchase flows, so their activity results carry this value.
	 */
	public static final int PURCHASE_REQUEST_CODE = 1018;
	
	private static Cocos2dxActivity _activity;
	public static IabHelper mHelper;
	/**
	 * Starts true and is cleared only when billing setup fails; from then on both buy methods show
	 * a toast instead of launching a flow.
	 */
	private static boolean supportPurchase = true;

	/**
	 * Runs once after the inventory query that setup starts; a failed query reports nothing to
	 * native code.
	 */
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				return;
			}
			
			List<Purchase> list = inventory.getAllPurchases();
			for(Purchase purchase : list) {
				verifyedPurchaseToken(purchase.getToken());
				// in-app purchases are always reported; subscriptions only while their token is not yet verified
				if(isPurchaseTypeInApp(purchase)
						|| (isPurchaseTypeSubs(purchase) && !verifyedPurchaseToken(purchase.getToken()))) {
					System.err.println("onQueryInventoryFinished buyItemFinished");
					buyItemFinished(purchase);
				}
			}
		}
	};

	/**
	 * Shared by both purchase flows.
	 */
	private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				return;
			}
			// Only successful results reach native code; any failure returns without a callback.
			buyItemFinished(purchase);
		}
	};

	public static void init(Cocos2dxActivity activity) {
		_activity = activity;
	}

	public static void initBilling() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initPurchaseInternal();
			}
		});
	}

	public static void buyItem(String str, String developerPayload) {
		// Any exception, such as mHelper still being null because initBilling has not run yet, is
		// swallowed, so the native caller hears nothing back.
		try { 
			if (supportPurchase) {
				mHelper.launchPurchaseFlow(_activity, str, PURCHASE_REQUEST_CODE,
						mPurchaseFinishedListener, developerPayload);
			} else {
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((GameActivity) _activity).showToast();
					}
				});
			}
		} catch (Exception e) {

		}
	}

	public static void buyItemSubs(String str, String developerPayload) {
		try {
			if (supportPurchase) {
				mHelper.launchSubscriptionPurchaseFlow(_activity, str, PURCHASE_REQUEST_CODE,
						mPurchaseFinishedListener, developerPayload);
			} else {
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((GameActivity) _activity).showToast();
					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the buy methods there is no try block here, so calling this before initBilling has
	 * created mHelper throws.
	 */
	public static void confirmPurchase(String token, String orderid) {
		mHelper.consumeAsync(token, orderid);
	}

	private static void initPurchaseInternal() {
		mHelper = new IabHelper(_activity, null);
		mHelper.enableDebugLogging(true, "Poker Billing");

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// On failure the flag stays false for the rest of the process, since nothing here
				// sets it back.
				if (!result.isSuccess()) {
					supportPurchase = false;
					return;
				}

				// The inventory query runs only after a successful setup, so the listener above
				// never fires without working billing.
				if (mHelper != null)
					mHelper.queryInventoryAsync(null, mGotInventoryListener);
			}
		});

	}
	
	public static native void nativeBuyItemFinished(String purchaseData, String signature);
	public static native boolean verifyedPurchaseToken(String purchaseToken);
	
	private static boolean isPurchaseTypeInApp(Purchase purchase){
		return purchase.getItemType().equals("inapp");
	}
	
	private static boolean isPurchaseTypeSubs(Purchase purchase){
		return purchase.getItemType().equals("subs");
	}
	
	public static void buyItemFinished(Purchase purchase) {
		nativeBuyItemFinished(purchase.getOriginalJson(), purchase.getSignature());
	}
	public static final int DLG_BILLING_NOT_SUPPORTED_ID = 124;

}
