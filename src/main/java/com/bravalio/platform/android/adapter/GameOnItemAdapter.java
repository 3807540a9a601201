/*
 * Lists card-payment packs and, when a pack's buy button is tapped, asks for a serial number in a
 * dialog and submits it with the pack's price. The constructor builds chipList and goldList and
 * selects one into mList by item_type; setItemType switches it later. getView binds each row from
 * mList. The OK handler shows loadingDialog, sends the order on a background thread with the
 * payment method's type and method ids, and toasts the msg field of the nested initial_res.
 * mainHandler is never messaged here; loadingDialog alone marks the wait.
 */
package com.bravalio.platform.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOnItemAdapter extends ItemBaseAdapter{

	
	public GameOnItemAdapter(
			Context context, 
			Payment_method method, 
			ArrayList<Gold> amounts,
			int item_type,
			Handler handler) {
		super(context, method, amounts,item_type,handler);

		
		// Both catalogues are built on every construction, so setItemType can switch between them
		// without rebuilding.
		goldList = new ArrayList<Gold>();
		chipList = new ArrayList<Gold>();

		chipList.add(new Gold(16, 1, 6, 10000, 270370000L, 262500000L, 7870000L,
				27037000L));
		chipList.add(new Gold(16, 1, 6, 20000, 603750000L, 525000000L, 78750000L,
				60375000L));
		chipList.add(new Gold(16, 1, 6, 35000, 1194700000L, 919000000L, 275700000L,
				119470000L));
		chipList.add(new Gold(16, 1, 6, 65000, 2505870000L, 1707000000L,
				798870000L, 250587000L));
		chipList.add(new Gold(16, 1, 6, 175000, 8455720000L, 4595500000L,
				3860220000L, 845572000L));
		chipList.add(new Gold(16, 1, 6, 500000, 28000000000L, 13130500000L,
				14869500000L, 2800000000L));

		goldList.add(new Gold(16, 1, 6, 10000, 6L, 6L, 0L, 1L));
		goldList.add(new Gold(16, 1, 6, 20000, 72L, 60L, 12L, 7L));
		goldList.add(new Gold(16, 1, 6, 35000, 13L, 12L, 1L, 1L));
		goldList.add(new Gold(16, 1, 6, 65000, 46L, 39L, 7L, 5L));
		goldList.add(new Gold(16, 1, 6, 175000, 130L, 105L, 25L, 13L));
		goldList.add(new Gold(16, 1, 6, 500000, 400L, 300L, 100L, 40L));

		// Only item_type 1 or 2 picks a catalogue; other values leave mList as it was before this
		// constructor.
		if (item_type == 1) {
			this.mList = chipList;
		} else if (item_type == 2) {
			this.mList = goldList;
		}

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new view is inflated once and its children are cached in a
		// ViewHolder tag, and a reused view takes the holder from that tag.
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
		// %,d and "###,###" both group thousands, so 35000 shows as "35,000"; only the total has a
		// space before type_name.
		viewHolder.total.setText(String.format("%,d", mList.get(position).getTotal())+" "+this.type_name);
		DecimalFormat df=new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(mList.get(position).getBasic())+this.type_name);
		// getCurrency() must be a valid index into Constant.CURRENCY_NAME, or building the button
		// label fails.
		viewHolder.buy.setText(Constant.CURRENCY_NAME[mList.get(position).getCurrency()]+df.format(mList.get(position).getAmount()));
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new EditText and dialog are created on each click. The field is final so the
				// OK handler and its worker thread can read what was typed.
				final EditText editText = new EditText(context);
				AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
				inputDialog.setTitle("Nomor Seri:")
				.setView(editText)
				.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// loadingDialog is shown before the request, which runs off the UI thread,
						// and dismissed on every path below, including both caught exceptions.
						loadingDialog.show();
						new Thread(new Runnable() {
							public void run() {
								try{
									// Only a truly empty entry is refused before any request is
									// sent; a string of spaces counts as input and is submitted.
									if(!"".equals(editText.getText().toString())){
										String number = editText.getText().toString();
										String res_order;
										// The currency sent is fixed to "IDR" while the button
										// label uses CURRENCY_NAME. The total is divided by 10000
										// with integer division, so 65000 sends 6. The typed
										// serial goes in as number.
										res_order = Xinyd.get_order_web_with_card(
												3,
												method.getPay_type_id(),
												method.getPay_method_id(),
												mList.get(position).getAmount(),
												"IDR",
												1,
												2,
												item_type,
												mList.get(position).getTotal()/10000,
												number,
												"");
										JSONObject jResOrder = new JSONObject(res_order);
										// initial_res carries JSON as a string and is parsed a
										// second time. If it is absent, new JSONObject("")
										// throws, and the catch below shows
										// initial_order_failed.
										String initial_res = jResOrder.optString("initial_res");
										JSONObject jInitialRes = new JSONObject(initial_res);
										// Only the msg field of the nested reply reaches the user;
										// an error code in the outer reply is not checked here.
										String msg = jInitialRes.optString("msg");
										XinydToastUtil.showMessage(context, msg);
										loadingDialog.dismiss();
									}else {	
										XinydToastUtil.showMessage(context, "can not empty");
										loadingDialog.dismiss();
									}
								} catch (IOException e) {
									e.printStackTrace();
									XinydToastUtil.showMessage(context,
											Constant.tips.get("ensure_network"));
							        loadingDialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
									XinydToastUtil.showMessage(context,
											Constant.tips.get("initial_order_failed"));
									loadingDialog.dismiss();
								}			
							}
						}).start();
						
					}
				}).show();
			}
		});
		return convertView;
	}
	
	
	@Override
	public void setItemType(int item_type){
		// Runs super.setItemType first, then switches mList only for 1 or 2; any other value keeps
		// the current catalogue.
		super.setItemType(item_type);
		if(item_type==1){
			this.mList=chipList;
		}else if(item_type==2){
			this.mList=goldList;
		}
	}
	

}
