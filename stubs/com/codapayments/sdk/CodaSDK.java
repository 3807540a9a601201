/*
 * Stand-in for the Coda Payments SDK (carrier billing in Indonesia), which can't be had here. It
 * takes no payment: every pay() is answered unpaid, by making the handler class and telling its
 * handleResult code 213 (closed by the player) with the order id and the items' total price.
 */
package com.codapayments.sdk;

import android.content.Context;
import android.util.Log;

import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;

public class CodaSDK {

	static final short RESULT_CLOSED_BY_USER = 213;

	private Class<? extends PaymentResultHandler> handlerClass;

	private CodaSDK(Class<? extends PaymentResultHandler> handlerClass) {
		this.handlerClass = handlerClass;
	}

	public static CodaSDK getInstance(Context context,
			Class<? extends PaymentResultHandler> handlerClass) {
		return new CodaSDK(handlerClass);
	}

	public void pay(PayInfo payInfo) {
		double total = 0;
		for (ItemInfo item : payInfo.getItems())
			total += item.getPrice();
		try {
			handlerClass.newInstance().handleResult(new PayResult(RESULT_CLOSED_BY_USER,
					"closed by the player", payInfo.getOrderId(), 0, null, total));
		} catch (InstantiationException | IllegalAccessException e) {
			Log.e("CodaSDK", "can't make " + handlerClass, e);
		}
	}
}
