package com.bravalio.platform.android.asynctask;

import android.content.Context;

/**
 * Made by the item adapters before they ask for an order; the order itself goes through
 * Xinyd.get_order_web.
 */
public class GetOrderWeb {

	private Context context;

	public GetOrderWeb(Context context) {
		this.context = context;
	}
}
