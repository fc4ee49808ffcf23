/*
 * Short-length toasts from a string resource or from a text; makeText builds one without showing
 * it, for callers that adjust it first.
 */
package com.veltavel.flyelephant.ui;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Shows nothing for a null text. */
	public static void toast(Context context, String text) {
		if (text != null) {
			makeText(context, text).show();
		}
	}

	public static Toast makeText(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
