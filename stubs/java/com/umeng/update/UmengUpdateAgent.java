// Stand-in for the update service (com.umeng.update): there is no newer version to offer, so every
// check answers "no update" (status 1) to the listener, at once on the caller's thread.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// Nothing would pop up: there is never an update.
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(NO_UPDATE, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Only called for status 0, which this stand-in never gives.
	}
}
