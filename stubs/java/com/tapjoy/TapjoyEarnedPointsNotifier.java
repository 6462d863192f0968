// Stand-in for the Tapjoy SDK's notifier of the points that a user earned.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {

	void earnedTapPoints(int amount);
}
