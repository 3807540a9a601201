package com.bravalio.platform.android.interfaces;

/**
 * The game's listener for purchases: code 0 on success, otherwise the payment's result code.
 */
public interface XinydPurchaseListener {
	void onComplete(int code, String msg);
}
