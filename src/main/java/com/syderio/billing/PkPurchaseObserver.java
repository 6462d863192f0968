/*
 * Listens for billing responses and acts only when a purchase request succeeds: it logs the
 * product id and payload, then passes the id to SlostDataProvider.finishBuy. Cancelled purchases,
 * billing-support reports, purchase-state changes and restore responses are all ignored.
 * BillHold.init creates this observer and registers it with ResponseHandler.
 */
package com.syderio.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.syderio.slots.SlostDataProvider;

public class PkPurchaseObserver extends PurchaseObserver {
	private static final String TAG = "PkPurchaseObserver";

	public PkPurchaseObserver(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onBillingSupported(boolean supported, String type) {
	}

	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) {
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			Log.i("SLOTSBILL", String.format("%s,%s " , request.mProductId ,request.mDeveloperPayload));
			// finishBuy ignores ids missing from its product table, so an unknown product is
			// logged here but nothing more happens.
			SlostDataProvider.finishBuy(request.mProductId);
		} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
		}
	}

}
