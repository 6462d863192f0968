/*
 * Sends one Umeng event, PLAYER_STATICS, carrying the player's level, coins, gems, pay count, pay
 * stat and bonus-pool wins from SlostDataProvider, all as strings.
 */
package com.syderio.slots;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SlotsStaticsUtil {

	public static void initAndPushData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("level", "" + SlostDataProvider.getLevel());
		// The cast drops any fraction of the coin value before it is sent.
		map.put("coin", "" + (long) SlostDataProvider.getCoin());
		map.put("gems", "" + SlostDataProvider.getGems());
		map.put("payCount", "" + SlostDataProvider.getPayCount());
		map.put("payStat", "" + SlostDataProvider.getPayStat());
		map.put("winBonusPool", "" + SlostDataProvider.getWinBonusPool());
		MobclickAgent.onEvent(SlostDataProvider.CONTEXT, "PLAYER_STATICS", map);
	}
}
