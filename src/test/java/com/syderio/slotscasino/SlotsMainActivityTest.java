/*
 * Starts the game and checks three things: the static context is the new activity, one Chartboost
 * request is made, and stopping unbinds exactly one service connection.
 */
package com.syderio.slotscasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syderio.slots.SlostDataProvider;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SlotsMainActivityTest extends GameTest {

	@Test
	public void startsAndStopsTheGame() throws Exception {
		assertSame(start(), SlotsMainActivity.context);
		SlostDataProvider.showCharboost();
		idle(10);
		assertEquals(1, ShadowLog.getLogsForTag("Chartboost").size());
		stop();
		assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
