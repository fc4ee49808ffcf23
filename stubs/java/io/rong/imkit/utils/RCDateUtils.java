// Stand-in for the IM cloud SDK (io.rong): the date text of the conversation list.
package io.rong.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RCDateUtils {

	/** "HH:mm" for today, "MM-dd" earlier this year, else "yyyy-MM-dd". */
	public static String getConvastionListFromatDate(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern = "yyyy-MM-dd";
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
