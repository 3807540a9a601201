/*
 * Lists top-up packs as rows and starts a web order when a row's buy button is tapped. The
 * constructor builds two fixed catalogues, chipList and goldList, and points mList at one of them
 * by item_type; setItemType repoints it later. getView fills each row from mList and wires its
 * button. A click sends message 1 to mainHandler and asks for the order on a background thread.
 * When the request ends it sends message 2, and on success it passes initial_res to the activity
 * on the UI thread, so the context must be a PurchaseActivity.
 */
package com.bravalio.platform.android.adapter;

import android.content.Context;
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

public class CodaXLItemAdapter extends ItemBaseAdapter {

	
	public CodaXLItemAdapter(
			Context context, 
			Payment_method method, 
			ArrayList<Gold> amounts ,
			int item_type,
			Handler handler) {
		super(context, method, amounts,item_type,handler);

	    // Both catalogues are built on every construction while mList points at only one of them,
	    // so the other is ready when setItemType switches.
	    goldList=new ArrayList<Gold>();
	    chipList=new ArrayList<Gold>();
	    chipList.add(new  Gold(21, 5, 6, 5000, 133880000L, 131250000L, 2630000L,
				13388000L));
	    chipList.add(new  Gold(21, 5, 6,10000,  270370000L, 262500000L, 7870000L, 
				27037000L));
	
	    chipList.add(new  Gold(21, 5, 6, 25000, 787800000L, 656500000L, 131300000L,
				78780000L));
	    chipList.add(new  Gold(21, 5, 6, 50000, 1904350000L, 1313500000L, 590850000L,
				190435000L));
	    chipList.add(new  Gold(21, 5, 6, 100000, 4201600000L, 2626000000L, 1575600000L,
				420160000L));
	    chipList.add(new  Gold(21, 5, 6, 250000, 12250000000L, 6565000000L, 5865000000L,
				1225000000L));
	    chipList.add(new  Gold(21, 5, 6, 500000, 28000000000L, 13130000000L, 14870000000L,
				2800000000L));
	
	    goldList.add(new  Gold(21, 5, 6, 5000, 3L, 3L, 0L, 0L));
	    goldList.add(new  Gold(21, 5, 6, 10000, 6L, 6L, 0L, 1L));
	
	    goldList.add(new  Gold(21, 5, 6, 25000, 17L, 15L, 2L, 2L));
	    goldList.add(new  Gold(21, 5, 6, 50000, 35L, 30L, 5L, 4L));
	    goldList.add(new  Gold(21, 5, 6, 100000, 72L, 60L, 12L, 7L));
	    goldList.add(new  Gold(21, 5, 6, 250000, 190L, 150L, 40L, 19L));
	    goldList.add(new  Gold(21, 5, 6, 500000, 400L, 300L, 100L, 40L));
	    
	    // Only 1 and 2 select a catalogue; any other item_type leaves mList as it was before this
	    // constructor ran.
	    if(item_type==1){
	    	this.mList=chipList;
	    }else if(item_type==2){
	    	this.mList=goldList;
	    }
		
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views are cached in a ViewHolder stored as the tag. A
		// recycled row reuses that tag, so the lookups by name run once per row view.
		if(convertView==null){
			viewHolder=new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView=mInflater.inflate(
					context.getResources().getIdentifier("com_bravalio_amount_item", "layout", Xinyd.PACKAGE_NAME), null);
			viewHolder.total=(TextView) convertView.findViewById(
					context.getResources().getIdentifier("total_amount", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail=(TextView) convertView.findViewById(
					context.getResources().getIdentifier("detail_info", "id", Xinyd.PACKAGE_NAME));
			viewHolder.detail.setPaintFlags(viewHolder.detail.getPaintFlags()
					| android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
					//设置中划线
			viewHolder.buy=(Button) convertView.findViewById(
					context.getResources().getIdentifier("item_buy", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The total uses %,d grouping followed by a space, so 5000 shows as "5,000 " plus
		// type_name. The struck-through detail uses "###,###" with no space before type_name.
		viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())+" "+this.type_name);
		DecimalFormat df=new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(position).getBasic())+this.type_name);
		// getCurrency() indexes Constant.CURRENCY_NAME, so it must be within that array; the
		// formatted price follows the currency name with no separator.
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Message 1 is sent before the request starts, and every outcome below sends
				// message 2, so the handler can show and hide its waiting state around the call.
				Message msg=mainHandler.obtainMessage();
				msg.what=1;
				mainHandler.sendMessage(msg);
				// the order is asked off the UI thread; the payment page is shown on it
				new GetOrderWeb(context);
				new Thread(new Runnable() {
					public void run() {
						String res_order;
						try {
							// The last argument uses integer division by 10000, so a total of
							// 25000 sends 2 and the remainder is dropped.
							res_order = Xinyd.get_order_web(
									1, 
									21,
									5, 
									mList.get(position).getAmount(), 
									Constant.CURRENCY_NAME[mList.get(position).getCurrency()],
									1, 
									Xinyd.channel_id, 
									item_type, 
									mList.get(position).getTotal()/10000);
							// A reply that is not JSON, or that lacks error_code, throws
							// JSONException and ends in the failure branch below with the
							// initial_order_failed tip.
							JSONObject jResOrder=new JSONObject(res_order);
							if(jResOrder.getInt("error_code")==0){
								Message msg2=mainHandler.obtainMessage();
								msg2.what=2;
								mainHandler.sendMessage(msg2);
								// The order number is read but not kept. getString throws if
								// order_sn is absent, which sends control to the JSONException
								// branch after message 2 has already been sent.
								jResOrder.getString("order_sn");
								// optString does not throw when initial_res is absent; whatever it
								// returns is logged and passed on to unipinChange.
								final String redirect_url=jResOrder.optString("initial_res");
								Log.i("redirect_url",redirect_url);
								((PurchaseActivity) context).runOnUiThread(new Runnable() {
									public void run() {
										((PurchaseActivity) context).unipinChange(redirect_url);
									}
								});
							}else{
								Message msg2=mainHandler.obtainMessage();
								msg2.what=2;
								mainHandler.sendMessage(msg2);
								XinydToastUtil.showMessage(context,Constant.tips.get("initial_order_failed"));
							}
					
						} catch (IOException e) {
							e.printStackTrace();
							Message msg2=mainHandler.obtainMessage();
							msg2.what=2;
							mainHandler.sendMessage(msg2);
							XinydToastUtil.showMessage(context,Constant.tips.get("ensure_network"));
					
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg2=mainHandler.obtainMessage();
							msg2.what=2;
							mainHandler.sendMessage(msg2);
							XinydToastUtil.showMessage(context, Constant.tips.get("initial_order_failed"));
						}
					}
				}).start();
			}
		});
		return convertView;
	}
	
	
	@Override
	public void setItemType(int item_type){
		super.setItemType(item_type);
		// After super.setItemType, only 1 or 2 switch mList to the matching catalogue; other
		// values keep the current list.
		if(item_type==1){
			this.mList=chipList;
		}else if(item_type==2){
			this.mList=goldList;
		}
	}
	

}
