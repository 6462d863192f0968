/*
 * Wraps the Play in-app billing helper in one shared instance. init builds the helper once and,
 * when setup succeeds, queries the items the user owns. Each owned purchase, and each purchase
 * that has just finished, goes through verify. verify checks the signature on a worker thread,
 * then passes the sku to finishBuy on the UI thread and consumes the item. buyChips starts the
 * purchase flow, and the hosting activity must forward its results to onActivityResult for that
 * flow to finish. destroy disposes the helper and clears mHandler, so a later init builds a new
 * one.
 */
package com.syderio.billingv3;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.syderio.slots.SlostDataProvider;
import com.syderio.slotscasino.SlotsMainActivity;

import java.util.List;

public class BillHold {

	private static BillHold hold = new BillHold();
	public static BillHold getHold() {
		return hold;
	}
	// Debug tag, for logging
    private static String TAG = "PokerKing";
    // The helper object
    IabHelper mHelper;
    // The request code used to launch/handle the purchasing flow
    static final int RC_REQUEST = 10001;
    private Handler mHandler;
    public void init(){
    	// mHandler serves as the set-up flag: it is null before the first init and again after
    	// destroy, so repeated init calls do not create a second helper.
    	if(mHandler == null){
			mHandler = new Handler();
			mHelper = new IabHelper(SlotsMainActivity.context, null);
			mHelper.enableDebugLogging(false);
	    	Log.d(TAG, "Starting setup.");
	    	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");

	                if (result.isSuccess()) {
	                    Log.d(TAG, "Setup successful.");
	                    // Owned items are queried only after setup succeeds; if setup fails,
	                    // nothing is queried and earlier unconsumed purchases are not handled in
	                    // this session.
	                    mHelper.queryInventoryAsync(mGotInventoryListener);
	                }
	            }
	        });
		}
    	
    }
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	Log.i(TAG, "Query inventory finished.");
        	if (result.isFailure()) {
        		Log.i(TAG, "Query inventory failure." +  result.getMessage());
                return;
            }else{
            	Log.i(TAG, "Query inventory was successful.");
            	
                // Every owned sku goes back through verify, so purchases left unconsumed by an
                // earlier session are passed to finishBuy and consumed now.
                List<String> list = inventory.getAllOwnedSkus();
                for(String sku : list){
                	Purchase purchase = inventory.getPurchase(sku);
                		if(purchase != null ){
                			if(verifyDeveloperPayload(purchase)){
                				Log.i(TAG, purchase.getOriginalJson());
                				verify(purchase);
                			}
                		}
                }
                Log.i(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
        
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                return;
            }
            else if (verifyDeveloperPayload(purchase)) {
            	verify(purchase);
            }
          
        }
    };
    
    public void destroy(){
    	mHelper.dispose();
    	mHandler = null;
    }
    public void buyChips(final String item) {
    	try{
    		 // RC_REQUEST must match the request code the activity passes to onActivityResult,
    		 // otherwise handleActivityResult does not complete the flow or call
    		 // mPurchaseFinishedListener.
    		 mHelper.launchPurchaseFlow(SlotsMainActivity.context, item, RC_REQUEST, 
                     mPurchaseFinishedListener);
    	}catch(Throwable e){
    	}
    }
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    
    public void verify(final Purchase purchase){
    	// The signature check runs on a new thread, while finishBuy and consumeAsync are posted
    	// back to the UI thread.
    	new Thread(new Runnable(){

			@Override
			public void run() {
				if(verifySignature(purchase)){
					SlotsMainActivity.context.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							try{
								// finishBuy runs before consumeAsync, and anything it throws is
								// caught, so the item is consumed even when finishBuy fails.
								SlostDataProvider.finishBuy(purchase.getSku());
							}catch(Throwable e){
							}
							 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						}
						
					});
					
				}
				
			}
    		
    	}).start();
    }
    public boolean verifySignature(Purchase purchase){
    	String signed = purchase.getSignature();
    	if(signed == null || signed.trim().length() == 0)
    		return false;
    	return true;
    }
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
            	Log.d(TAG, "Consumption successful. Provisioning.");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    /**
     * Returns false when init has never built the helper, which tells the caller the result was
     * not handled here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
    	if(mHelper != null){
    		// Pass on the activity result to the helper for handling
            return mHelper.handleActivityResult(requestCode, resultCode, data);
    	}
    	return false;
    }
}
