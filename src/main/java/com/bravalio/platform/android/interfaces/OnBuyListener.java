package com.bravalio.platform.android.interfaces;

/**
 * Told when an order for a Google Play product has been made, so the purchase flow can start.
 */
public interface OnBuyListener {
	void onBuy(String sku, String orderId);
}
