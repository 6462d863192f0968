/*
 * Wraps Flurry session start and end, taking the caller's context and the shared API_KEY.
 */
package com.syderio.slots;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class FlurryUtil {

	public static String API_KEY = "YOUR_FLURRY_API_KEY";

	static public void onStart(Context ctx) {
	       FlurryAgent.onStartSession(ctx, API_KEY);
	}
	  
	static public void onStop(Context ctx) {
		 FlurryAgent.onEndSession(ctx);
	} 
}
