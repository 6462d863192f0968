/*
 * Base64 helpers without line breaks, and a feedback mail offered through a chooser started from
 * the main activity.
 */
package com.syderio.slots;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.syderio.slotscasino.SlotsMainActivity;

public class Utils {

	public static String FEEDBACK_EMAIL = "YOUR_FEEDBACK_EMAIL";

	public static String encode(String str) {
		// getBytes here and new String in decode both use the platform charset.
		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}

	// null for text that encode did not make (Base64 skips letters that it can't read)
	public static String decode(String str) {
		try {
			String text = new String(Base64.decode(str, Base64.NO_WRAP));
			return encode(text).equals(str) ? text : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static void feedBackEmail() {
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
		it = Intent.createChooser(it, null);
		// Relies on the static activity, so SlotsMainActivity.onCreate must have run.
		SlotsMainActivity.context.startActivity(it);
	}
}
