/*
 * Keeps one shared billing setup. init creates the handler and BillingService only once, but
 * registers a fresh purchase observer on every call. destroy unbinds the service and clears the
 * handler, so the next init rebuilds both. buyChips requests a purchase only when in-app billing
 * is reported as supported.
 */
package com.syderio.billing;

import android.app.Activity;
import android.os.Handler;

public class BillHold {

	private static BillHold hold = new BillHold();
	public static BillHold getHold() {
		return hold;
	}

	private Handler mHandler;
	private BillingService mBillingService;
	private PkPurchaseObserver observer;
	
	public void init(Activity context){
		if(mHandler == null){
			mHandler = new Handler();
			mBillingService = new BillingService();
			mBillingService.setContext(context.getApplicationContext());
		}
		observer = new PkPurchaseObserver(context, mHandler);
		ResponseHandler.register(observer); 
	}
	
	public void destroy(){
		mBillingService.unbind();
		mHandler = null;
		ResponseHandler.unregister(observer);
	}

	public void buyChips(String item) {
		if (mBillingService.checkBillingSupported("inapp")) {
			mBillingService.requestPurchase(item,"inapp",null);
		}
	}
}
