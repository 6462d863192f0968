/*
 * Drives in-app billing v3 through a bound service. startSetup binds, and onServiceConnected
 * checks inapp support and reports to the setup listener; later calls use the shared mService. A
 * purchase takes two steps: launchPurchaseFlow starts Play's buy screen and stores the request
 * code and listener, then the host activity must pass its result to handleActivityResult, which
 * builds the Purchase. queryInventoryAsync and consumeAsync call the service on a new thread and
 * post their listener call to the main thread. Service exceptions become results with
 * IABHELPER_ERROR.
 */
package com.syderio.billingv3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

public class IabHelper implements ServiceConnection {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	// the helper's own failures
	static final int IABHELPER_ERROR = -1000;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context mContext;
	/**
	 * Bound to the main looper, so listener calls posted from worker threads run on the UI thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnIabSetupFinishedListener mSetupListener;
	private IInAppBillingService mService;
	/**
	 * Code of the last purchase launched; results with any other code are not handled here.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	// No public key is checked here: BillHold.verifySignature is the purchase check.
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	// It logs nothing either way.
	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Setup finishes only in onServiceConnected; if the binding never connects, the listener
		// is never called.
		mSetupListener = listener;
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IInAppBillingService.Stub.asInterface(service);
		int response;
		try {
			response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
		} catch (RemoteException e) {
			response = IABHELPER_ERROR;
		}
		mSetupListener.onIabSetupFinished(new IabResult(response, "In-app billing 3 support."));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	public void dispose() {
		mContext.unbindService(this);
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		int response;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, "");
			// A bundle without RESPONSE_CODE reads as 0, so it is treated as success.
			response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Stored only once Play gives a buy intent, so a failed launch keeps the earlier
				// request's code and listener.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// Play's answer arrives in the activity's onActivityResult with this request code,
				// which must be passed on to handleActivityResult.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			response = IABHELPER_ERROR;
		}
		// Reached on a non-zero response or an exception, e.g. response 1 for sku x gives "Unable
		// to buy x. (response 1)" and no purchase.
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
	}

	// True for the purchase flow's result, which goes to its listener.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// mRequestCode starts at 0 and the listener at null, so before any launch every result
		// returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		// Any result other than RESULT_OK with data is reported as this error, with no purchase.
		IabResult result = new IabResult(IABHELPER_ERROR, "User canceled.");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Purchase finished.");
			if (result.isSuccess()) {
				try {
					purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
							data.getStringExtra("INAPP_DATA_SIGNATURE"));
				} catch (JSONException e) {
					// Unparsable data turns the success into an error and leaves purchase null.
					result = new IabResult(IABHELPER_ERROR, "Bad purchase data.");
				}
			}
		}
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				// Runs on the worker thread; the listener is posted only after the inventory is
				// complete.
				final IabResult result = queryPurchases(inventory);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inventory) {
		try {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "Error querying owned items.");
			// The lists are paired by index: signature i belongs to purchase data i.
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchaseDataList.size(); i++) {
				// Keyed by sku, so a repeated sku keeps the later purchase.
				inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			return new IabResult(response, "Owned items.");
		} catch (RemoteException | JSONException e) {
			// One bad entry fails the whole query, but purchases added before it stay in the
			// inventory given to the listener.
			return new IabResult(IABHELPER_ERROR, "Error querying owned items.");
		}
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					// The token comes from purchaseToken and is "" when the JSON has none.
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				}
				final IabResult result = new IabResult(response, "Consuming " + purchase.getSku() + ".");
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}
}
