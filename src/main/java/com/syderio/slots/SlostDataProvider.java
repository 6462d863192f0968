/*
 * Holds the player's saved state and the hooks the game calls. One fastjson object keeps coins,
 * gems, level, experience, bonus time, pay counts and the bonus-pool count, and each setter writes
 * it back through saveData to both shared preferences and a file on external storage. init must
 * run first: it sets CONTEXT, which the storage, network and preference methods all read, and it
 * loads the newest saved copy. Purchases go out through buyProduct to the billing holder and come
 * back through finishBuy, which turns a product id into a numeric code for nativePaySuccess. The
 * remaining methods open the rating dialog, store pages and Tapjoy offers, and forward Umeng
 * events.
 */
package com.syderio.slots;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.syderio.billingv3.BillHold;
import com.syderio.slotscasino.R;
import com.syderio.slotscasino.SlotsMainActivity;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectCore;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SlostDataProvider {

	protected static Context CONTEXT;
	public static final String SHARED_KEY = "slots";
	
	public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.wayger/slotsvegas/";

	/**
	 * Replaced wholesale by loadData or firstInitData; the getters read this object, and the
	 * setters change it and then save it.
	 */
	private static JSONObject Data = new JSONObject();
 
	/**
	 * Maps product ids to the numeric codes passed to nativePaySuccess and used as pay-stat keys;
	 * buyProduct searches it by value.
	 */
	private static Map<String, Integer> productMap = new HashMap<String, Integer>();

	public static String APPID = "YOUR_TAPJOY_APP_ID";
	public static String SECRETKEY = "YOUR_TAPJOY_SECRET_KEY";
	
	public static void init(Context context) {
		// CONTEXT is set before loadData because loading reads shared preferences.
		CONTEXT = context;
		loadData();
		final String prefix = "syderio";
		productMap.put(prefix + ".slots.coin.001", 1);
		productMap.put(prefix + ".slots.coin.002", 2);
		productMap.put(prefix + ".slots.coin.003", 3);
		productMap.put(prefix + ".slots.coin.004", 4);
		productMap.put(prefix + ".slots.coin.005", 5);
		productMap.put(prefix + ".slots.coin.006", 6);
		
		productMap.put(prefix + ".slots.gem.001", 11);
		productMap.put(prefix + ".slots.gem.002", 22);
		productMap.put(prefix + ".slots.gem.003", 33);
		productMap.put(prefix + ".slots.gem.004", 44);
		productMap.put(prefix + ".slots.gem.005", 55);
		productMap.put(prefix + ".slots.gem.006", 66);
		
		productMap.put(prefix + ".slots.coin.102", 101);
		productMap.put(prefix + ".slots.coin.103", 102);
		
		// Statistics are pushed on a background-priority thread only when a connection is up at
		// init time.
		if(networkIsOk()){
	    	new Thread(new Runnable(){

				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					SlotsStaticsUtil.initAndPushData();
				}
		    	
		    }).start();
	    }
	}
	public static boolean networkIsOk(){ //判断连接是否可用
    	ConnectivityManager nw =  (ConnectivityManager) CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = nw.getActiveNetworkInfo();
		if (netinfo != null	&& netinfo.isAvailable() && netinfo.isConnected()) { // 判断连接是否可用
			return true;
		}
		else
			return false;
		
	}
	
	/**
	 * Static synchronized, so it shares the class lock with saveData. Unknown ids do nothing. For
	 * a known id such as the third coin pack, mapped to 3, the value 3 goes to nativePaySuccess
	 * through runOnGLThread, and the pay count stored under "3" goes up by one.
	 */
	public synchronized static void finishBuy(final String productId) {
		if (productMap.containsKey(productId)) {
			SlotsMainActivity.context.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					nativePaySuccess(productMap.get(productId));
				}

			});
			addPayStat(""+ productMap.get(productId));
		}
	}

	public static void firstInitData() {
		Data = new JSONObject();
		// First-run defaults; ver starts at 1 and becomes 2 when loadData saves straight
		// afterwards.
		Data.put("coin", 600f);
		Data.put("gems", 10);
		Data.put("level", 1);
		Data.put("exp", 0d);
		Data.put("ver", 1);
		Data.put("bonusCollectTime", 0);
	}

	public static void saveDataToFile(String str) {
		try {
			File file = new File(ROOT_PATH + "userData.gg");
			File parent = file.getParentFile();
			// If the folder cannot be created, the file write is skipped and shared preferences
			// hold the only copy.
			if (!parent.exists()) {
				if (!parent.mkdirs())
					return;
			}
			try (OutputStream outStream = new FileOutputStream(file)) {
				outStream.write(str.getBytes());
				outStream.flush();
			}
		} catch (Throwable e) {
		}

	}

	public static String loadDataFromFile() {
		try {
			File file = new File(ROOT_PATH + "userData.gg");
			if (file.exists()) {
				try (FileInputStream inStream = new FileInputStream(file)) {
					// For a local file, available() gives the remaining length, so count is the
					// whole file size and readFully fills the buffer.
					int count = inStream.available();

					byte[] data = new byte[count];
					new DataInputStream(inStream).readFully(data);
					return new String(data);
				}
			}
		} catch (Throwable e) {
		}
		// Null when the file is absent or reading fails, which toJson treats as having no file
		// copy.
		return null;
	}

	/**
	 * Picks whichever decoded copy has the higher ver. maxVer starts at 0, so any decoded copy
	 * beats none, and a copy without ver counts as 1. Example: preferences at ver 5 and the file
	 * at ver 7 give the file copy. Equal versions keep the preferences copy because the test is
	 * strictly greater. Returns null when neither copy decodes.
	 */
	private static JSONObject toJson(String prefsData, String fileData) {
		JSONObject rs = null;
		int maxVer = 0;
		if (prefsData != null) {
			String result = Utils.decode(prefsData);
			if (result != null) {
				JSONObject obj = JSONObject.parseObject(result);
				int ver = getVer(obj);
				if (ver > maxVer) {
					rs = obj;
					maxVer = ver;
				}
			}
		}
		if (fileData != null) {
			String result = Utils.decode(fileData);
			if (result != null) {
				JSONObject obj = JSONObject.parseObject(result);
				int ver = getVer(obj);
				if (ver > maxVer) {
					rs = obj;
				}
			}
		}
		return rs;
	}

	private static int getVer(JSONObject obj) {
		return obj.containsKey("ver") ? obj.getIntValue("ver") : 1;
	}

	public static void loadData() {
		String prefsData = CONTEXT.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).getString(
				"data", null);
		String dataFromFile = loadDataFromFile();
		JSONObject obj = toJson(prefsData, dataFromFile);
		if (obj == null) {
			firstInitData();
		} else
			Data = obj;
		// Saving right after loading bumps ver and writes the chosen copy to both stores, so the
		// two agree again.
		saveData();
	}

	public synchronized static void saveData() {
		if (!Data.containsKey("ver"))
			Data.put("ver", 1);
		// Each save raises ver by one (for example 4 becomes 5), which is how toJson later tells
		// which stored copy is newer.
		Data.put("ver", Data.getIntValue("ver") + 1);
		String data = Utils.encode(Data.toJSONString());
		
		System.out.println(Utils.decode(data));
		
		CONTEXT.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE)
				.edit()
				.putString("data", data).commit();
		saveDataToFile(data);
	}

	public static boolean isPopedComment() {
		return CONTEXT.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).getBoolean(
				"pop_comment", false);
	}

	public static void setPopedComment() {
		CONTEXT.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean("pop_comment", true).commit();
	}

	public static int getRequsetComment() {
		return CONTEXT.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).getInt(
				"count_comment", 0);
	}

	public static void setRequestComment(int ct) {
		CONTEXT.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).edit()
				.putInt("count_comment", ct).commit();
	}

	public static double getCoin() {
		return Data.getDoubleValue("coin");
	}

	public static void saveCoin(double coin) {
		Data.put("coin", coin);
		saveData();
	}

	public static void saveGems(int gems) {
		Data.put("gems", gems);
		saveData();
	}

	public static int getGems() {
		return Data.getIntValue("gems");
	}

	public static void saveLevel(int level) {
		Data.put("level", level);
		saveData();
	}

	public static int getLevel() {
		return Data.getIntValue("level");
	}

	public static void saveExp(double exp) {
		Data.put("exp", exp);
		saveData();
	}

	public static double getExp() {
		return Data.getDoubleValue("exp");
	}
	
	public static long getLastBonusCollectTime(){
		return Data.getLongValue("bonusCollectTime");
	}
	
	public static void setLastBonusCollectTime(long time) {
		Data.put("bonusCollectTime", time);
		saveData();
	}
	/**
	 * Reverse lookup by code: id 22 finds the product mapped to 22 and buys it, while a code with
	 * no product does nothing. The map value is unboxed for ==, so numbers are compared, not
	 * objects.
	 */
	public static void buyProduct(int id) {
		String productid = null;
		for (String key : productMap.keySet()) {
			if (productMap.get(key) == id) {
				productid = key;
				break;
			}
		}
		if (productid != null)
			BillHold.getHold().buyChips(productid);
	}
	
	public static void umenOnEvent(String name){
		MobclickAgent.onEvent(SlotsMainActivity.context, name);
		// Besides sending the analytics event, these two event names also add one to the
		// bonus-pool counter.
		if("WIN_BONUS_POOL_FIRST_COUNT".equals(name) || "WIN_BONUS_POOL_COUNT".equals(name)){
			addWinBonusPool();
		}
	}
	
	public static void initTapjoy(){
		// When called on a thread that has a Looper, such as the UI thread, this re-runs itself on
		// a new thread that has none, so the Tapjoy connect request and notifier setup run on a
		// thread without a Looper.
		if (Looper.myLooper() != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					initTapjoy();
				}
			}).start();
		} else {
			TapjoyConnect.requestTapjoyConnect(CONTEXT, APPID, SECRETKEY,
					getTapjoyFlags());
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(
					TapjoyAdNotifier.getInstance());
		}
	}

	protected static Hashtable<String, Object> getTapjoyFlags() {
		Hashtable<String, Object> flags = new Hashtable<String, Object>();
		flags.put("skip_integrations", "true");
		return flags;
	}

	public static void showTapjoy(){
		// Connects first when Tapjoy has no context yet.
		if(TapjoyConnectCore.getContext() == null){
			initTapjoy();
		}
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	public static void feedback() {
		Utils.feedBackEmail();
	}

	public static void showCharboost() {
		SlotsMainActivity.context.showCharboost();
	}

	public static void showRateDlg(final int code) {
		if (isPopedComment())
			return;

		// The counter is raised on every call before the check, so the dialog first appears on the
		// nineteenth call (stored count 18). It then appears on each later call until either
		// button sets the popped flag.
		int requestC = getRequsetComment();
	
			setRequestComment(requestC+1);
		if(requestC >= 18){
			SlotsMainActivity.context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int titleId = R.string.rate_content2;
					// A code of 1 selects rate_content as the title; any other code keeps
					// rate_content2.
					if (code == 1) {
						titleId = R.string.rate_content;
					}
					AlertDialog dialog = new AlertDialog.Builder(
							SlotsMainActivity.context)
							.setTitle(titleId)
							.setPositiveButton(
									R.string.rate_comment,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											Intent it = new Intent(
													Intent.ACTION_VIEW);
											it.setData(Uri
													.parse("market://details?id="
															+ CONTEXT.getPackageName()));
											it = Intent.createChooser(it, null);
											SlotsMainActivity.context
													.startActivity(it);
											setPopedComment();
										}
									})
							.setNegativeButton(
									R.string.rate_no_thanks,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											setPopedComment();
										}
									}).create();
					dialog.show();
				}

			});
		}
	}

	public static void clickPokerAds() {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse("market://details?id=com.wayger.pokerking"));
		it = Intent.createChooser(it, null);
		SlotsMainActivity.context.startActivity(it);
	}

	public static void clickBingoAds() {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse("market://details?id=com.syderio.bingo"));
		it = Intent.createChooser(it, null);
		SlotsMainActivity.context.startActivity(it);
	}

	/**
	 * Parses comma-separated key=value pairs: for example, "id=7,score=30" is stored under
	 * "mapped_7". A later duplicate key overwrites an earlier one, and a pair without '=' throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void saveWithMappingId(String content) {
		String[] strs = content.split(",");
		Map<String, String> map = new HashMap<String, String>();
		for (String s : strs) {
			String[] p = s.split("=");
			map.put(p[0], p[1]);
		}
		Data.put("mapped_" + map.get("id"), map);
		saveData();
	}

	/**
	 * Rebuilds the comma-separated key=value text saved by saveWithMappingId and drops the
	 * trailing comma. Returns null when nothing was saved for the id; pair order follows the
	 * stored object's key order.
	 */
	public static String getWithMappingId(int id) {
		JSONObject obj = Data.getJSONObject("mapped_" + id);
		if (obj == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : obj.entrySet()) {
			sb.append(String.format("%s=%s,", entry.getKey(), entry.getValue()));
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}
	
	public static boolean isWinBonusPool(){
		return Data.containsKey("winBonusPool") ? Data.getBooleanValue("winBonusPool") : false;
	}
	
	public static void setWinBonusPool(boolean flag){
		Data.put("winBonusPool", flag);
		saveData();
	}
	
	public static boolean isPayed(){
		return getPayCount() > 0;
	} 
	
	public static void setPayed(boolean flag){
	}
	
	/**
	 * Creates the "pay" object on the first purchase, then counts purchases per item code. A
	 * missing count reads as 0, so the first purchase of item "3" stores 1.
	 */
	public static void addPayStat(String item){
		JSONObject payInfo;
		if(!Data.containsKey("pay")){
			payInfo = new JSONObject();
			Data.put("pay", payInfo);
		}else{
			payInfo = Data.getJSONObject("pay");
		}
		payInfo.put(item, payInfo.getIntValue(item) + 1);
		saveData();
	}
	
	public static void addWinBonusPool(){
		if(!Data.containsKey("bonuspool")){
			Data.put("bonuspool", 1);
		}else{
			Data.put("bonuspool", Data.getIntValue("bonuspool") + 1);
		}
		saveData();
	}
	
	public static int getWinBonusPool(){
		return !Data.containsKey("bonuspool") ? 0 : Data.getIntValue("bonuspool");
	}
	
	/**
	 * Sums the per-item counts: for example, {"1":2,"22":1} gives 3. isPayed is true once this
	 * exceeds 0.
	 */
	public static int getPayCount(){
		if(!Data.containsKey("pay")){
			return 0;
		}else{
			JSONObject jobj = Data.getJSONObject("pay");
			int count = 0;
			for(String key : jobj.keySet()){
				count += jobj.getIntValue(key);
			}
			return count;
		}
	}
	
	public static String getPayStat(){
		if(!Data.containsKey("pay")){
			return null;
		}else{
			return Data.getJSONObject("pay").toJSONString();
		}
	}
	
	// Forwards to the native bridge class
	private static void nativePaySuccess(int i) {
		Fdsafddsaf.nativePaySuccess(i);
	}
}
