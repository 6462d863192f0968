/*
 * Main game activity. Loading the class loads the native library "game", and onCreate stores this
 * activity in the static context before setting up saved data and billing. Activity results go to
 * billing first, and only those it does not claim reach the superclass. onDestroy tears billing
 * down before the activity itself is destroyed.
 */
package com.syderio.slotscasino;

import android.content.Intent;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.syderio.billingv3.BillHold;
import com.syderio.slots.FlurryUtil;
import com.syderio.slots.SlostDataProvider;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SlotsMainActivity extends Cocos2dxActivity {

	public static SlotsMainActivity context;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		SlostDataProvider.init(this);
		BillHold.getHold().init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtil.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtil.onStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!BillHold.getHold().onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		BillHold.getHold().destroy();
		super.onDestroy();
	}

	public void showCharboost() {
		// Chartboost runs on the UI thread, whichever thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.showInterstitial("Default");
			}
		});
	}
}
