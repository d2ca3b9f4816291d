package com.jaltafen.yzdj.passenger.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the payment app's secure payer (hands an order to the payment app and sends its
 * answer to the caller's handler). Billing stand-in: it answers unpaid (status 6001, nothing
 * paid) unless a test's own call to setAnswer sets the answer.
 */
public class MobileSecurePayer {
	static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	private static String answer = null;

	/** For tests only: the answer of later pay() calls; null gives back the unpaid answer. */
	public static void setAnswer(String result) {
		answer = result;
	}

	/**
	 * Ignores strOrderInfo, which the real payer passes to the payment app.
	 */
	public boolean pay(String strOrderInfo, Handler callback, int myWhat,
			Activity activity) {
		String result = answer != null ? answer : UNPAID;
		callback.sendMessage(callback.obtainMessage(myWhat, result));
		return true;
	}
}
