// Stand-in for the Tapjoy SDK's core, not rebuilt: it holds the connection's context.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnectCore {

	static Context context;

	public static Context getContext() {
		return context;
	}
}
