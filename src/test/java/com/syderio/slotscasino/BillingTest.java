/*
 * Runs purchases end to end. PaidPlay answers in-app billing as paid, and buy walks a pack
 * purchase through the activity's result. The Market tests run the v2 hold against two market
 * answers. Results are read from the pay stat, the consumed tokens and the game log.
 */
package com.syderio.slotscasino;

import static com.syderio.slots.SlostDataProvider.getPayStat;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingStandIn;
import com.syderio.billing.BillHold;
import com.syderio.slots.SlostDataProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class BillingTest extends GameTest {

	// Play answering paid, for the tests only: a purchase's data is its signature.
	static class PaidPlay extends BillingStandIn.InApp {
		final ArrayList<String> owned = new ArrayList<String>();
		final ArrayList<String> consumed = new ArrayList<String>();

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle buy = BillingStandIn.response(0);
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return buy;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle bundle = super.getPurchases(apiVersion, packageName, type, token);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", owned);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String token) {
			// The token equals the sku part, so data(token) rebuilds the exact owned string; token
			// gem.001 removes data("gem.001").
			owned.remove(data(token));
			consumed.add(token);
			return 0;
		}
	}

	private final PaidPlay play = new PaidPlay();

	{
		// Runs after GameTest's field initialisers, so start binds PaidPlay instead of the default
		// in-app binder.
		inApp = play;
	}

	private static String data(String sku) {
		// data("coin.002") gives a productId ending in coin.002 and the purchaseToken coin.002.
		return "{\"productId\":\"syderio.slots." + sku + "\",\"purchaseToken\":\"" + sku + "\"}";
	}

	// The native game buys pack id; Play answers.
	private void buy(int id, int resultCode, String signature) {
		SlostDataProvider.buyProduct(id);
		Intent answer = new Intent().putExtra("INAPP_PURCHASE_DATA", data("coin.00" + id));
		// The request code is read back from the last intent sender started, so the answer matches
		// whatever code the purchase was launched with.
		game.get().onActivityResult(shadowOf(game.get()).getLastIntentSenderRequest().requestCode, resultCode,
				answer.putExtra("INAPP_DATA_SIGNATURE", signature));
	}

	@Test
	public void ownedAndPaidPacksAreDeliveredAndConsumed() throws Exception {
		play.owned.add(data("gem.001"));
		start();
		// The owned gem is found at start and consumed without any purchase.
		await(() -> play.consumed.contains("gem.001"));
		start();
		buy(2, Activity.RESULT_OK, "signed");
		await(() -> play.consumed.contains("coin.002"));
		// The expected stat counts one each under 11 and 2.
		assertEquals("{\"11\":1,\"2\":1}", getPayStat());
		// Two game log lines are expected, and the second reports native pay success for pack 2.
		await(() -> ShadowLog.getLogsForTag("game").size() == 2);
		assertEquals("nativePaySuccess 2", ShadowLog.getLogsForTag("game").get(1).msg);
	}

	@Test
	public void unsignedOrCanceledPurchaseDeliversNothing() throws Exception {
		start();
		// A blank signature and a canceled result must both leave the pay stat empty.
		buy(2, Activity.RESULT_OK, " ");
		buy(3, Activity.RESULT_CANCELED, "signed");
		idle(300);
		assertNull(getPayStat());
	}

	// Billing v2: buys pack 2, and again once the hold is destroyed.
	private String buyFromMarket() throws Exception {
		BillHold hold = BillHold.getHold();
		hold.init(start());
		idle(10);
		hold.buyChips("syderio.slots.coin.002");
		idle(10);
		hold.destroy();
		hold.buyChips("syderio.slots.coin.002");
		idle(10);
		return getPayStat();
	}

	@Test
	public void marketPurchaseIsDeliveredWhenPaidUntilDestroy() throws Exception {
		market = new BillingStandIn.Market() {
			@Override
			public Bundle sendBillingRequest(Bundle request) {
				return BillingStandIn.response(0);
			}
		};
		// With a Market answering 0 to everything, only one buy is expected to count, so the buy
		// after destroy delivers nothing. With the default Market, which answers a purchase with
		// 1, the same stat is expected.
		assertEquals("{\"2\":1}", buyFromMarket());
		market = new BillingStandIn.Market();
		assertEquals("{\"2\":1}", buyFromMarket());
	}
}
