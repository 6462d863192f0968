/*
 * Gives the Robolectric tests a fresh game and a way to run work that other threads post. idle
 * pumps the main looper in 10 ms rounds, which gives worker threads time to post. await repeats
 * idle until a condition holds or time runs out.
 */
package com.syderio.slotscasino;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;
import com.syderio.slots.SlostDataProvider;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

// The host: registers the billing services, starts the game anew for a new player.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/**
	 * Subclasses may replace these in initialisers; start binds whatever they hold at that moment.
	 */
	protected IBinder inApp = new BillingStandIn.InApp();
	protected IBinder market = new BillingStandIn.Market();
	protected ActivityController<SlotsMainActivity> game;

	protected SlotsMainActivity start() throws Exception {
		stop();
		new File(SlostDataProvider.ROOT_PATH + "userData.gg").delete();
		// Registered before the activity is built, so any binding it makes finds them.
		bind("InAppBillingService", inApp);
		bind("MarketBillingService", market);
		game = Robolectric.buildActivity(SlotsMainActivity.class).setup();
		idle(100);
		return game.get();
	}

	@After
	public void stop() {
		// Skips a game that is already destroyed, so start and @After can both call this.
		if (game != null && !game.get().isDestroyed())
			game.pause().stop().destroy();
	}

	private static void bind(String service, IBinder binder) {
		// Must match the action and package the billing code binds with, e.g. the
		// InAppBillingService BIND action used by IabHelper.
		Intent intent = new Intent("com.android.vending.billing." + service + ".BIND").setPackage(BillingStandIn.PACKAGE);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(BillingStandIn.PACKAGE, service), binder);
	}

	// Runs what the other threads post to the UI thread.
	public static void idle(int millis) throws InterruptedException {
		// One round per 10 ms: idle(100) runs 10 rounds, and idle(5) runs one.
		for (int i = 0; i < millis; i += 10) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static void await(Callable<Boolean> done) throws Exception {
		// Up to 300 rounds of idle(10), then the test fails if the condition is still false.
		for (int i = 0; i < 300 && !done.call(); i++)
			idle(10);
		assertTrue(done.call());
	}
}
