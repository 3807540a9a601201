package com.bravalio.platform.android;

import android.content.Context;

import com.bravalio.platform.android.interfaces.XinydLoginListener;
import com.bravalio.platform.android.interfaces.XinydPurchaseListener;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings, which the game sets before it opens a screen, and the player's session.
 */
public class Xinyd {

	// Settings of the game
	public static String PACKAGE_NAME = "";
	public static String LOGIN_URL;
	public static String APP_ID;
	public static String IMEI;
	public static int channel_id;
	public static boolean tp_on;
	public static boolean DEBUG_MODE;
	public static Context appContext;

	// Session values, kept from the platform server's cookies
	public static String QQWSID;
	public static String QQWTOKEN;
	public static String QQWUID;
	public static String QQWUNAME;

	public static XinydUser XYD_USER_ENTITY;
	public static XinydLoginListener XYD_LOGIN_LISTENER;
	public static XinydPurchaseListener XYD_PURCHASE_LISTENER;

	// request code of the platform server for a new order
	public static final int ORDER_REQUEST_CODE = 65479;

	/**
	 * Forgets the session: the QQW values are the cookies sent with each request.
	 */
	public static void clear_cookie() {
		QQWSID = null;
		QQWTOKEN = null;
		QQWUID = null;
		QQWUNAME = null;
	}

	/**
	 * Asks the platform server for an order and returns its reply: error_code, order_sn and, with
	 * need_initial 1, initial_res.
	 */
	public static String get_order_web(int server_id, int pay_type_id,
			int method_id, int pay_amount, String currency_name,
			int need_initial, int channel_id, int item_type, long goods_amount)
			throws IOException {
		return XinydUtil.makeRequest(LOGIN_URL, order_params(server_id,
				pay_type_id, method_id, pay_amount, currency_name, need_initial,
				channel_id, item_type, goods_amount), ORDER_REQUEST_CODE);
	}

	/**
	 * Like get_order_web, paid with a voucher card; initial_res holds the card's result.
	 */
	public static String get_order_web_with_card(int server_id,
			int pay_type_id, int method_id, int pay_amount,
			String currency_name, int need_initial, int channel_id,
			int item_type, long goods_amount, String card_number,
			String card_password) throws IOException {
		Map<String, String> params = order_params(server_id, pay_type_id,
				method_id, pay_amount, currency_name, need_initial, channel_id,
				item_type, goods_amount);
		params.put("card_number", card_number);
		params.put("card_password", card_password);
		return XinydUtil.makeRequest(LOGIN_URL, params, ORDER_REQUEST_CODE);
	}

	private static Map<String, String> order_params(int server_id,
			int pay_type_id, int method_id, int pay_amount,
			String currency_name, int need_initial, int channel_id,
			int item_type, long goods_amount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_id", String.valueOf(server_id));
		params.put("pay_type_id", String.valueOf(pay_type_id));
		params.put("method_id", String.valueOf(method_id));
		params.put("pay_amount", String.valueOf(pay_amount));
		params.put("currency_name", currency_name);
		params.put("need_initial", String.valueOf(need_initial));
		params.put("channel_id", String.valueOf(channel_id));
		params.put("item_type", String.valueOf(item_type));
		params.put("goods_amount", String.valueOf(goods_amount));
		params.put("app_id", APP_ID);
		params.put("device_id", IMEI);
		return params;
	}
}
