/*
 * Checks SlostDataProvider against a fresh game in each test. It covers saving and loading, pay
 * and event counters, the network check, Tapjoy coins, the rate dialog, market and mail intents,
 * and mapped records. Dialogs and started activities are read through Robolectric shadows after
 * idling the main looper.
 */
package com.syderio.slots;

import static com.syderio.slots.SlostDataProvider.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.syderio.slotscasino.GameTest;
import com.syderio.slotscasino.SlotsMainActivity;
import com.tapjoy.TapjoyConnectCore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SlostDataProviderTest extends GameTest {

	private SharedPreferences prefs;

	@Before
	public void newPlayer() throws Exception {
		prefs = start().getSharedPreferences(SHARED_KEY, 0);
	}

	// Saves level v as version v (-1: unreadable) in prefs and file, then loads.
	private void load(int prefsVersion, int fileVersion) {
		prefs.edit().putString("data", save(prefsVersion)).commit();
		saveDataToFile(save(fileVersion));
		loadData();
	}

	private static String save(int v) {
		// "%%%" is no output of Utils.encode, so that save cannot be read; save(9) encodes
		// {"ver":9,"level":9}.
		return v < 0 ? "%%%" : Utils.encode("{\"ver\":" + v + ",\"level\":" + v + "}");
	}

	@Test
	public void theNewerReadableSaveWins() {
		// The save with the higher ver is expected to win wherever it is stored: 5 against 9 gives
		// 9, and 20 against 9 gives 20. With neither readable, level 1 and 10 gems are expected.
		load(5, 9);
		assertEquals(9, getLevel());
		load(20, 9);
		assertEquals(20, getLevel());
		load(-1, 9);
		assertEquals(9, getLevel());
		load(-1, -1);
		assertEquals(1, getLevel());
		assertEquals(10, getGems());
	}

	@Test
	public void paysAndBonusPoolWinsAreCounted() {
		assertFalse(isPayed());
		addPayStat("2");
		addPayStat("2");
		addPayStat("11");
		// SPIN adds nothing, while each bonus-pool event adds one, giving 2. After reloading, the
		// counts must still be there: 3 pays, with 2 under "2" and 1 under "11".
		umenOnEvent("SPIN");
		umenOnEvent("WIN_BONUS_POOL_FIRST_COUNT");
		umenOnEvent("WIN_BONUS_POOL_COUNT");
		loadData();
		assertTrue(isPayed());
		assertEquals(3, getPayCount());
		assertEquals("{\"11\":1,\"2\":2}", getPayStat());
		assertEquals(2, getWinBonusPool());
	}

	@Test
	public void statisticsNeedTheNetwork() {
		assertTrue(networkIsOk());
		// Pushing statistics must not throw while the network is up; clearing the active network
		// then makes the check fail.
		SlotsStaticsUtil.initAndPushData();
		shadowOf((ConnectivityManager) CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(networkIsOk());
	}

	@Test
	public void tapjoyPointsBecomeCoins() throws Exception {
		initTapjoy();
		// Tapjoy setup completes later, so the test waits for its context before adding 50 points.
		await(() -> TapjoyConnectCore.getContext() != null);
		showTapjoy();
		TapjoyAdNotifier.getInstance().earnedTapPoints(50);
		assertEquals(650, getCoin(), 0);
	}

	@Test
	public void rateDialogFromThe19thRequestUntilAnswered() throws Exception {
		for (int i = 0; i < 18; i++)
			showRateDlg(1);
		// 18 requests show no dialog and the 19th does. A positive answer opens the app's market
		// page, and no later request shows one.
		assertNull(rateDialog());
		showRateDlg(1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.syderio.slotscasino", chosen().getDataString());
		showRateDlg(1);
		assertNull(rateDialog());
		prefs.edit().clear().commit();
		// With prefs cleared and the count set to 18, one request with argument 0 shows the
		// dialog, and the negative answer still marks it as shown.
		setRequestComment(18);
		showRateDlg(0);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(isPopedComment());
	}

	private static AlertDialog rateDialog() throws Exception {
		idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Reset so the next call returns only a dialog shown after this one, or null.
		ShadowAlertDialog.reset();
		return dialog;
	}

	private static void answer(int button) throws Exception {
		rateDialog().getButton(button).performClick();
		idle(10);
	}

	@Test
	public void opensMarketPagesAndFeedbackMail() {
		clickPokerAds();
		assertEquals("market://details?id=com.wayger.pokerking", chosen().getDataString());
		feedback();
		assertEquals(Intent.ACTION_SENDTO, chosen().getAction());
	}

	@Test
	public void mappedRecordsAreKept() {
		saveWithMappingId("id=3,k=v");
		loadData();
		String record = getWithMappingId(3);
		assertTrue(record, record.equals("id=3,k=v") || record.equals("k=v,id=3"));
		assertNull(getWithMappingId(4));
	}

	private static Intent chosen() {
		Intent chooser = shadowOf(SlotsMainActivity.context).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
