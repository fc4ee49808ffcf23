/*
 * Null-safe JSON reads, the demo-account check and the installed version name.
 */
package com.veltavel.flyelephant.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.veltavel.flyelephant.BaseActivity;

import org.json.JSONObject;

public class Tools {

	public static int jsonInt(JSONObject obj, String key, int defaultValue) {
		// A null object gives the default, as does a missing key or a value that is not a number.
		return obj == null ? defaultValue : obj.optInt(key, defaultValue);
	}

	public static String jsonString(JSONObject obj, String key) {
		// Returns null for a null object, a missing key or a JSON null, where optString alone
		// would return the empty string or "null".
		return obj == null || obj.isNull(key) ? null : obj.optString(key);
	}

	/** The demo account has the user id -2. */
	public static boolean isDemo(Context context) {
		return BaseActivity.getUserIdStatic(context) == -2;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Not found gives an empty name, which then shows as nothing after the version label.
			return "";
		}
	}
}
