/*
 * Lists fixed top-up packages for one payment channel and starts a web order when a row's buy
 * button is pressed. The constructor builds two hard-coded seven-entry tables, chipList and
 * goldList, and points mList at one by item type; setItemType can later switch it. getView binds
 * each row from mList. A click posts message 1 to mainHandler and requests an order on a worker
 * thread. It posts message 2 once the reply or failure is known, and on success hands the returned
 * initial_res to PurchaseActivity.unipinChange on the UI thread.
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

public class ATMTransfersItemAdapter extends ItemBaseAdapter {

	public ATMTransfersItemAdapter(Context context,
			final Payment_method payment, ArrayList<Gold> initialList,
			int item_type, Handler mainHandler) {
		super(context, payment, initialList, item_type, mainHandler);

		// Both tables are built here, so for item types 1 and 2 the rows come from them rather
		// than from initialList; any other type leaves mList unassigned by this constructor.
		this.goldList = new ArrayList<Gold>();
		this.chipList = new ArrayList<Gold>();
		
		this.chipList.add(new Gold(21, 2, 6, 50000,
				1904350000L, 1313500000L, 590850000L, 190435000L));
		this.chipList.add(new Gold(21, 2, 6, 100000,
				4201600000L, 2626000000L, 1575600000L, 420160000L));
		this.chipList.add(new Gold(21, 2,
				6,
				200000,
				9733500000L,
				5252000000L,
				4481500000L,
				973350000L));
		this.chipList.add(new Gold(21, 2,
				6,
				300000,
				15283320000L,
				7875000000L,
				7408320000L,
				1528332000L));
		this.chipList.add(new Gold(21, 2,
				6,
				500000,
				28000000000L,
				13130500000L,
				14869500000L,
				2800000000L));
		this.chipList.add(new Gold(21, 2,
				6,
				1000000,
				64338230000L,
				26260500000L,
				38077730000L,
				6433823000L));
		this.chipList.add(new Gold(21, 2,
				6,
				2000000,
				151000000000L,
				51000000000L,
				100000000000L,
				15100000000L));

		this.goldList.add(new Gold(21, 2, 6, 50000, 45, 30, 5, 4));
		this.goldList.add(new Gold(21, 2, 6, 100000, 72, 60, 12, 7));
		this.goldList.add(new Gold(21, 2, 6, 200000, 150, 120, 30, 15));
		this.goldList.add(new Gold(21, 2, 6, 300000, 230, 180, 50, 23));
		this.goldList.add(new Gold(21, 2, 6, 500000, 400, 300, 100, 40));
		this.goldList.add(new Gold(21, 2, 6, 1000000, 850, 600, 250, 85));
		this.goldList.add(new Gold(21, 2, 6, 2000000, 1800, 1200, 600, 180));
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

		// A row is inflated by resource name only when no recycled view is offered; the holder
		// kept as the tag spares the id lookups on later binds, and the strike-through flag set
		// once here stays on the reused TextView.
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

		// The total uses default-locale grouping plus a space before type_name, so 50000 shows as
		// "50,000 " and then the type name; the struck-through detail is grouped by DecimalFormat
		// and has no space.
		viewHolder.total.setText(String.format("%,d",
				mList.get(position).getTotal())+" "+type_name);
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(position).getBasic())+type_name);
		// CURRENCY_NAME is indexed by getCurrency(), so each entry's currency must be a valid
		// index into that array.
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position)
				.getCurrency()] + df.format(mList.get(position).getAmount()));
		// The listener is replaced on every bind because a recycled row may show a different
		// position, which each bind captures.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Message 1 goes out before the worker starts, and each outcome below sends
				// message 2, so mainHandler sees a start and an end for every press.
				Message msg = mainHandler.obtainMessage();
				msg.what = 1;
				mainHandler.sendMessage(msg);
				// get order data, off the UI thread; the payment page is shown on it
				new GetOrderWeb(context);
				new Thread(new Runnable() {
					public void run() {
						try {
							// The entry is read when this thread runs, from whatever mList holds
							// then; the last argument is getTotal() divided by 10000 in integer
							// division, so a total of 25,000 sends 2.
							String result = Xinyd.get_order_web(1,
									21,
									2,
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
								// getString throws when order_sn is absent, so such a reply sends
								// message 2 a second time and ends in the order-failed toast
								// without opening the page; optString gives an empty initial_res
								// when that key is absent.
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
		// Uses the constructor's mapping: 1 selects chips, 2 selects gold, and any other type
		// leaves mList as the base call left it.
		if(item_type==1)
			this.mList = this.chipList;
		else if(item_type==2)
			this.mList = this.goldList;
	}

}
