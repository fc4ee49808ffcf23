// Stand-in for the mobile payment SDK (com.alipay.sdk.app.PayTask), a billing service: no payment
// service runs here, so every order stays unpaid (resultStatus 6001, cancelled) unless a test's own
// call to setPaid(true) says the payment went through (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** Like the SDK's, a blocking call: run it off the UI thread. */
	public String pay(String orderInfo) {
		return "resultStatus={" + (paid ? "9000" : "6001") + "};memo={};result={" + orderInfo + "}";
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
