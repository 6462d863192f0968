/*
 * Keeps one shared notifier that adds earned Tapjoy points to the saved coin total, one coin per
 * point.
 */
package com.syderio.slots;

import com.tapjoy.TapjoyEarnedPointsNotifier;

public class TapjoyAdNotifier implements TapjoyEarnedPointsNotifier {

	private static TapjoyAdNotifier instance = new TapjoyAdNotifier();

	public static TapjoyAdNotifier getInstance() {
		return instance;
	}

	@Override
	public void earnedTapPoints(int amount) {
		SlostDataProvider.saveCoin(SlostDataProvider.getCoin() + amount);
	}
}
