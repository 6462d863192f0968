/*
 * Talks to the Market billing service (API version 2) through a bound binder. setContext starts
 * the binding, and the connection callbacks set or clear the shared volatile mService. Every
 * request goes through send, which packs a Bundle, calls the service and turns its integer
 * RESPONSE_CODE into a ResponseCode. A request made before the connection arrives, after unbind,
 * or one that hits a RemoteException gets RESULT_SERVICE_UNAVAILABLE. requestPurchase passes its
 * code to ResponseHandler, which posts it to the registered observer.
 */
package com.syderio.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

public class BillingService implements ServiceConnection {

	private Context mContext;
	/**
	 * Null means not connected; send reads it once per request.
	 */
	private volatile IMarketBillingService mService;

	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Binding is asynchronous, so mService stays null until onServiceConnected runs.
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		mContext.unbindService(this);
		// Cleared here as well, since unbinding does not call onServiceDisconnected.
		mService = null;
	}

	// Without a connected service, billing is not supported.
	public boolean checkBillingSupported(String itemType) {
		return send("CHECK_BILLING_SUPPORTED", null, itemType, null) == Consts.ResponseCode.RESULT_OK;
	}

	public void requestPurchase(String productId, String itemType, String developerPayload) {
		Consts.ResponseCode responseCode = send("REQUEST_PURCHASE", productId, itemType, developerPayload);
		// Every outcome reaches the observer, RESULT_SERVICE_UNAVAILABLE included.
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId, developerPayload), responseCode);
	}

	private Consts.ResponseCode send(String method, String itemId, String itemType, String developerPayload) {
		// Copied once, so a disconnect after the check cannot null the service in the middle of a
		// request.
		IMarketBillingService service = mService;
		if (service == null) {
			return Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
		}
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 2);
		request.putString("PACKAGE_NAME", mContext.getPackageName());
		request.putString("ITEM_ID", itemId);
		request.putString("ITEM_TYPE", itemType);
		request.putString("DEVELOPER_PAYLOAD", developerPayload);
		try {
			// Codes outside the enum map to RESULT_ERROR: 1 gives RESULT_USER_CANCELED, but 9
			// gives RESULT_ERROR.
			return Consts.ResponseCode.valueOf(service.sendBillingRequest(request).getInt("RESPONSE_CODE"));
		} catch (RemoteException e) {
			return Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
