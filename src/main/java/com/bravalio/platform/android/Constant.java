package com.bravalio.platform.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed values shared by the purchase screens.
 */
public class Constant {

	// Indexed by Gold.getCurrency(); every tier of this SDK uses 6, the Indonesian rupiah.
	public static final String[] CURRENCY_NAME = { "CNY", "USD", "TWD", "HKD",
			"MYR", "THB", "IDR" };

	public static final Map<String, String> tips = new HashMap<String, String>();
	static {
		tips.put("initial_order_failed", "initial order failed");
		tips.put("ensure_network", "please make sure the network is connected");
	}

	// Coda Payments account of the game, Indonesia (ISO 3166 and ISO 4217 numeric codes 360).
	public static final String IDN_API_KEY = "YOUR_CODA_API_KEY";
	public static final short IDN_COUNTRY_CODE = 360;
	public static final short IDN_CURRENCY_CODE = 360;
	public static final String ENVIRONMENT = "Sandbox";
}
