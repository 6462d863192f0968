// Stand-in for the Chartboost ad SDK, not rebuilt: it shows no ad, and logs where one was asked for.
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost {

	public static void showInterstitial(String location) {
		Log.i("Chartboost", "interstitial at " + location);
	}
}
