// Stand-in for the Play Store's billing services, not rebuilt: in-app (v3) and Market (v2) billing. Both answer
// unpaid: billing is supported, nothing is owned, a purchase is answered "user canceled" (1).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class BillingStandIn {

	public static final String PACKAGE = "com.android.vending";

	public static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	public static class InApp extends IInAppBillingService.Stub {

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			return response(1);
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle owned = response(0);
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return owned;
		}

		// 8: item not owned
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	}

	public static class Market extends IMarketBillingService.Stub {

		public Bundle sendBillingRequest(Bundle request) {
			return response("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST")) ? 1 : 0);
		}
	}
}
