/*
 * Lists store-billed packs and turns a buy tap into an order number handed to an OnBuyListener.
 * init_data fills chipList and goldList, and each Gold here takes an extra string argument. The
 * constructors select one list into mList by item_type, and setItemType switches it later. A click
 * sets async_in_progress, asks for the order off the UI thread, and on success posts onBuy(goods
 * id, order_sn) to mainHandler. After that hand-off the flag stays set until endAsyncFlag is
 * called, so that call has to follow every purchase or the buttons stay inert.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleItemAdapter extends ItemBaseAdapter {

	/**
	 * Set when a buy asks for an order, cleared when that order fails or by endAsyncFlag(). Until
	 * then, every buy button does nothing.
	 */
	private boolean async_in_progress = false;
	private OnBuyListener googlebuyListener;
    public GoogleItemAdapter(
    		Context context, 
    		Payment_method method, 
    		ArrayList<Gold> amounts,
    		int item_type,
    		Handler handler) {
    	super(context, method, amounts,item_type,handler);
    	// init_data must run before mList is selected, because it is what creates both lists.
    	init_data();
    	if(item_type==1){
    		this.mList=chipList;
    	}else if(item_type==2){
    		this.mList=goldList;
    	}
    }

    /**
     * Only this constructor sets googlebuyListener, which the buy path calls; without it the buy
     * buttons do nothing.
     */
    public GoogleItemAdapter(Context context, Payment_method method,
    		ArrayList<Gold> amounts,
    		int item_type,
    		Handler handler,
    		OnBuyListener mListener) {
   	 // The listener is passed to super as well as stored below in googlebuyListener, which the
   	 // click handler checks and calls.
   	 super(context, method, amounts,item_type,handler,mListener);
   	 init_data();
		if (item_type == 1) {
			this.mList = chipList;
		} else if (item_type == 2) {
			this.mList = goldList;
		}
	 googlebuyListener=mListener;
    }

    
    /**
     * Public and rebuilds both lists from scratch. Calling it again leaves mList pointing at the
     * old list until setItemType runs.
     */
    public void init_data() {
        goldList = new ArrayList<Gold>();
        chipList = new ArrayList<Gold>();
        chipList.add(new Gold(23, 1, 6, 12000, 300000000L, 300000000L, 0L,
				30000000, "c_12k"));
		chipList.add(new Gold(23, 1, 6, 20000, 520000000, 480000000, 1575600000,
				420160000, "c_20k"));
		chipList.add(new Gold(23, 1, 6, 50000, 1800000000, 1200000000,
				4481500000L, 973350000, "c_50k"));
		chipList.add(new Gold(23, 1, 6, 100000, 4000000000L, 2400000000L,
				14869500000L, 2800000000L, "c_100k"));
		chipList.add(new Gold(23, 1, 6, 200000, 9000000000L, 4800000000L,
				38077730000L, 6433823000L, "c_200k"));
		chipList.add(new Gold(23, 1, 6, 500000, 27500000000L, 12000000000L,
				100000000000L, 15100000000L, "c_500k"));
		chipList.add(new Gold(23, 1, 6, 1000000, 60000000000L, 24000000000L,
				100000000000L, 15100000000L, "c_1m"));

		goldList.add(new Gold(23, 1, 6, 12000, 6, 6, 5, 4, "t_12k"));
		goldList.add(new Gold(23, 1, 6, 20000, 11, 10, 12, 7, "t_20k"));
		goldList.add(new Gold(23, 1, 6, 50000, 29, 25, 30, 15, "t_50k"));
		goldList.add(new Gold(23, 1, 6, 100000, 60, 50, 100, 40, "t_100k"));
		goldList.add(new Gold(23, 1, 6, 200000, 125, 100, 250, 85, "t_200k"));
		goldList.add(new Gold(23, 1, 6, 500000, 320, 250, 600, 180, "t_500k"));
		goldList.add(new Gold(23, 1, 6, 1000000, 680, 500, 600, 180, "t_1m"));
	}

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Row views are recycled, and the ViewHolder tag saves repeating the lookups by name on
		// each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item",
							"layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("total_amount", "id",
							Xinyd.PACKAGE_NAME));
			viewHolder.detail = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("detail_info", "id",
							Xinyd.PACKAGE_NAME));
			viewHolder.detail.setPaintFlags(viewHolder.detail.getPaintFlags()
					| android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
			// 设置中划线
			viewHolder.buy = (Button) convertView.findViewById(context
					.getResources().getIdentifier("item_buy", "id",
							Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Totals are grouped with %,d plus a space, so 1000000 shows "1,000,000 "; the detail uses
		// "###,###" with no space.
		viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())
				+ " " + this.type_name);
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(position).getBasic())
				+ this.type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position)
				.getCurrency()] + df.format(mList.get(position).getAmount()));
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click while a purchase is pending, or with no listener to hand it to, does
				// nothing, not even a toast.
				if(!async_in_progress && googlebuyListener != null){
				// The flag is set before the order, which is asked off the UI thread, so clicks
				// meanwhile and during the purchase flow are ignored. The failure paths clear it,
				// so the user can retry.
				async_in_progress=true;
				new GetOrderWeb(context);
				// The goods id is captured on the UI thread at click time and handed to onBuy
				// along with the order number.
				final String goods_id=mList.get(position).getProduct_id();
				new Thread(new Runnable() {
					public void run() {
						String res_order;
						try {
							// The total is sent divided by 10000 with integer division; for
							// example 12000 sends 1.
							res_order = Xinyd.get_order_web(
									1, 
									23,
									1, 
									mList.get(position).getAmount(),
									Constant.CURRENCY_NAME[mList.get(position).getCurrency()], 
									0, 
									Xinyd.channel_id, 
									item_type,
									mList.get(position).getTotal() / 10000);
							JSONObject jResOrder = new JSONObject(res_order);
							if (jResOrder.getInt("error_code") == 0) {
								// getString throws if order_sn is missing, which leads to the
								// JSONException branch and clears the flag.
								final String order_id = jResOrder.getString("order_sn");
								// the purchase flow runs on the UI thread
								mainHandler.post(new Runnable() {
									public void run() {
										googlebuyListener.onBuy(goods_id, order_id);
									}
								});
							} else {
								async_in_progress=false;
								// error_msg is appended directly with no separator, after the flag
								// is cleared so the user can tap again.
								XinydToastUtil.showMessage(context,"initial order failed"+jResOrder.optString("error_msg"));
							}
						} catch (IOException e) {
							e.printStackTrace();
							async_in_progress=false;
							// Each failure path clears the flag before the toast; only success
							// leaves it set.
							XinydToastUtil.showMessage(context,"network error,initial order failed");
						} catch (JSONException e) {
							e.printStackTrace();
							async_in_progress=false;
							XinydToastUtil.showMessage(context,"initial order failed");
						}
					}
				}).start();
				}
			}
		});
		return convertView;
	}

    @Override
    public void setItemType(int item_type){
		super.setItemType(item_type);
		// After super.setItemType, only 1 or 2 switch mList; other values keep the current
		// catalogue.
		if(item_type==1){
			this.mList=chipList;
		}else if(item_type==2){
			this.mList=goldList;
		}
	}
    
    /**
     * The adapter never clears the flag itself after a successful onBuy. The owner of the purchase
     * flow must call this once that purchase ends, whatever its result.
     */
    public void endAsyncFlag(){
    	this.async_in_progress=false;
    }

}
