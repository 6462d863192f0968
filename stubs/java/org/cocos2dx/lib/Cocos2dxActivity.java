// Stand-in for the cocos2d-x engine's activity, not here: an Activity with a GL thread (no Looper).
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

	private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
