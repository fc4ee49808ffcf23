/*
 * Small string helpers: a blank test, the demo check passed on to Tools, and fen-to-yuan text.
 */
package com.veltavel.flyelephant.util;

import android.content.Context;

public class StringUtils {

	public static boolean isEmpty(String s) {
		// Strings of only whitespace count as empty too.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isDemo(Context context) {
		return Tools.isDemo(context);
	}

	/** Fen to yuan text: 1250 becomes "12.50". */
	public static String convertFTY(long fen) {
		// The sign is handled apart so the fraction stays positive: -5 gives "-0.05", where -5 /
		// 100 alone would give 0 and drop the sign.
		return (fen < 0 ? "-" : "") + Math.abs(fen) / 100 + "." + String.format("%02d", Math.abs(fen) % 100);
	}
}
