/*
 * Shows seven fixed packages, chips or gold by item type, for one payment channel, and turns a buy
 * press into a web order. chipList and goldList are filled in the constructor, and mList is
 * pointed at one of them there and again in setItemType. Each row's button posts message 1 to
 * mainHandler and fetches the order on a worker thread with channel argument 4. It posts message 2
 * when done, and on success passes initial_res to PurchaseActivity.unipinChange on the UI thread;
 * failures end in a toast.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CodaTelkomoselItemAdapter extends ItemBaseAdapter {

	public CodaTelkomoselItemAdapter(Context context,
			final Payment_method payment, ArrayList<Gold> mList, int item_type, Handler mainHandler) {
		super(context, payment, mList, item_type, mainHandler);
		
		// These local tables replace the list handed to the base constructor whenever item_type is
		// 1 or 2.
		this.goldList = new ArrayList<Gold>();
		this.chipList = new ArrayList<Gold>();
		
		this.chipList.add(new Gold(21, 4, 6, 5000, 133880000L, 131250000L, 2630000L, 13388000L));
		this.chipList.add(new Gold(21, 4, 6, 10000, 270370000L, 262500000L, 7870000L, 27037000L));
		this.chipList.add(new Gold(21, 4, 6, 25000, 787800000L, 656500000L, 131300000L, 78780000L));
		this.chipList.add(new Gold(21, 4, 6, 50000, 1904350000L, 1313500000L, 590850000L, 190435000L));
		this.chipList.add(new Gold(21, 4, 6, 100000, 4201600000L, 2626000000L, 1575600000L, 420160000L));
		this.chipList.add(new Gold(21, 4, 6, 250000, 12250000000L, 6565000000L, 5865000000L, 1225000000L));
		this.chipList.add(new Gold(21, 4, 6, 500000, 28000000000L, 13130000000L, 14870000000L, 2800000000L));

		
		this.goldList.add(new Gold(21, 4, 6, 5000, 3, 3, 0, 0));
		this.goldList.add(new Gold(21, 4, 6, 10000, 6, 6, 0, 1));
		this.goldList.add(new Gold(21, 4, 6, 25000, 17, 15, 2, 2));
		this.goldList.add(new Gold(21, 4, 6, 50000, 35, 30, 5, 4));
		this.goldList.add(new Gold(21, 4, 6, 100000, 72, 60, 12, 7));
		this.goldList.add(new Gold(21, 4, 6, 250000, 190, 150, 40, 19));
		this.goldList.add(new Gold(21, 4, 6, 500000, 400, 300, 100, 40));
		// item type 1 shows chips, 2 shows gold
		if (item_type == 1) {
			this.mList = chipList;
		} else if (item_type == 2) {
			this.mList = goldList;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflation and id lookup by resource name happen only for a fresh row; a recycled view
		// brings its ViewHolder back through the tag, with the strike-through already set on its
		// detail text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(context.getResources()
					.getIdentifier("com_bravalio_amount_item", "layout",
							Xinyd.PACKAGE_NAME),
					null);
			viewHolder.total = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("total_amount", "id",
							Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail.setPaintFlags(viewHolder.detail.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(context
					.getResources().getIdentifier("item_buy", "id",
							Xinyd.PACKAGE_NAME));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, a total of 4201600000 shows as "4,201,600,000 " followed by type_name,
		// while the detail line joins its grouped number to type_name with no space.
		viewHolder.total.setText(String.format("%,d",
				mList.get(position).getTotal())+" "+type_name);
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(position).getBasic())+type_name);
		// The button label is the currency name chosen by getCurrency() as an index into
		// CURRENCY_NAME, followed by the grouped amount.
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position)
				.getCurrency()] + df.format(mList.get(position).getAmount()));
		// A recycled row can show another position, so the listener is set again on each bind with
		// that bind's position.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Message 1 is posted on the UI thread before the request; every branch of the
				// worker later posts message 2 to close it.
				Message msg = mainHandler.obtainMessage();
				msg.what = 1;
				mainHandler.sendMessage(msg);
				// get order data, off the UI thread; the payment page is shown on it
				new GetOrderWeb(context);
				new Thread(new Runnable() {
					public void run() {
						try {
							// mList and position are read when the worker runs; the final argument
							// drops the remainder, so a total of 25,000 divided by 10000 sends 2.
							String result = Xinyd.get_order_web(1,
									21,
									4,
									mList.get(position).getAmount(),
									Constant.CURRENCY_NAME[mList.get(position).getCurrency()], 1,
									Xinyd.channel_id, item_type, mList.get(position).getTotal()/10000);
							JSONObject jsonObject = new JSONObject(result);
							int error_code = jsonObject.getInt("error_code");
							if (error_code == 0) {
						
								Message msg1 = mainHandler
										.obtainMessage();
								msg1.what = 2;
								mainHandler.sendMessage(msg1);
						
								// A reply without order_sn throws here after message 2 was already
								// sent, so the catch below sends another and shows the
								// order-failed toast.
								jsonObject.getString("order_sn");
								final String redirect_url = jsonObject.optString("initial_res");
								Log.i("redirect_url", redirect_url);
								((PurchaseActivity) context).runOnUiThread(new Runnable() {
									public void run() {
										((PurchaseActivity) context).unipinChange(redirect_url);
									}
								});
							}else {
								Message msg1 = mainHandler
										.obtainMessage();
								msg1.what = 2;
								mainHandler.sendMessage(msg1);
								XinydToastUtil.showMessage(context,
										Constant.tips.get("initial_order_failed"));
					
							}
						} catch (IOException exception) {
							exception.printStackTrace();
							Message msg1 = mainHandler
									.obtainMessage();
							msg1.what = 2;
							mainHandler.sendMessage(msg1);
							XinydToastUtil.showMessage(context,
									Constant.tips
									.get("ensure_network"));
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg1 = mainHandler
									.obtainMessage();
							msg1.what = 2;
							mainHandler.sendMessage(msg1);
							XinydToastUtil.showMessage(context,
									Constant.tips.get("initial_order_failed"));
						}
					}
				}).start();

			}
		});

		return convertView;
	}
	@Override
	public void setItemType(int item_type) {
		super.setItemType(item_type);
		// Swaps mList to match the new type after the base call; values other than 1 and 2 leave
		// it as the base call left it.
		if(item_type==1)
			this.mList = this.chipList;
		else if(item_type==2)
			this.mList = this.goldList;
	}
}
