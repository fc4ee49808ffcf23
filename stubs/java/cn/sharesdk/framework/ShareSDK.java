// Stand-in for the sharing service's SDK (cn.sharesdk): sharing goes through Android's own chooser,
// which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
