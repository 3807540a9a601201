/*
 * Builds IDR chip and gold tiers from its own tables under the given method's ids. It reuses the
 * base adapter's rows and text. Only the buy action differs: each row's button runs the one click
 * listener handed in, instead of the base class's order request.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

/**
 * The Indosat rows as CodaPay lists them. A buy runs the click listener CodaPay hands in, which
 * pays through Coda.
 */
public class CodaItemAdapter extends ItemBaseAdapter {

	// amount, total, basic, bonus and a tenth of the total
	private static final long[][] CHIP_TIERS = {
			{ 50000, 1904350000L, 1313500000L, 590850000L, 190435000L },
			{ 100000, 4201600000L, 2626000000L, 1575600000L, 420160000L },
			{ 200000, 9733500000L, 5252000000L, 4481500000L, 973350000L },
			{ 300000, 15283320000L, 7878000000L, 7405320000L, 1528332000L },
			{ 500000, 28000000000L, 13130500000L, 14869500000L, 2800000000L },
			{ 1000000, 64338230000L, 26260500000L, 38077730000L, 6433823000L },
			{ 2000000, 151000000000L, 51000000000L, 100000000000L, 15100000000L } };
	private static final long[][] GOLD_TIERS = { { 50000, 35, 30, 5, 4 },
			{ 100000, 72, 60, 12, 7 }, { 200000, 150, 120, 30, 15 },
			{ 300000, 230, 180, 50, 23 }, { 500000, 400, 300, 100, 40 },
			{ 1000000, 850, 600, 250, 85 }, { 2000000, 1800, 1200, 600, 180 },
			{ 3000000, 1800, 1800, 0, 180 } };

	private View.OnClickListener clickListener;

	public CodaItemAdapter(Context context, Payment_method method,
			ArrayList<Gold> amounts, int item_type, Handler handler,
			View.OnClickListener clickListener) {
		super(context, method, amounts, item_type, handler);
		this.clickListener = clickListener;
		this.chipList = tiers(CHIP_TIERS);
		this.goldList = tiers(GOLD_TIERS);
		// The base constructor already built lists from its own tables and pointed mList at one of
		// them. Calling setItemType again moves mList onto the lists rebuilt here; without it the
		// rows would show the base tables.
		setItemType(item_type);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call binds the row and sets its own buy listener. Setting clickListener
		// afterwards replaces that listener, so every row runs the same one whatever its position.
		View view = super.getView(position, convertView, parent);
		((ViewHolder) view.getTag()).buy.setOnClickListener(clickListener);
		return view;
	}
}
