/*
 * Turns a table of tiers into Gold rows and shows them as list items, each with a buy button. A
 * buy sends message 1 to mainHandler and asks the platform server for an order on a new thread. On
 * success it hands the reply's initial_res to PurchaseActivity.unipinChange on the UI thread; in
 * every case it ends with message 2. Subclasses swap the tables or the buy action. The item type
 * picks which list mList points at.
 */
package com.bravalio.platform.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PurchaseActivity;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.asynctask.GetOrderWeb;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the item adapters. On its own it lists the IDR tiers of ATM transfers under its
 * method's ids, and a buy makes an order for that method whose payment page PurchaseActivity then
 * shows.
 */
public class ItemBaseAdapter extends BaseAdapter {

	// amount, total, basic, bonus and a tenth of the total, as ATMTransfers lists them
	private static final long[][] CHIP_TIERS = {
			{ 50000, 1904350000L, 1313500000L, 590850000L, 190435000L },
			{ 100000, 4201600000L, 2626000000L, 1575600000L, 420160000L },
			{ 200000, 9733500000L, 5252000000L, 4481500000L, 973350000L },
			{ 300000, 15283320000L, 7875000000L, 7408320000L, 1528332000L },
			{ 500000, 28000000000L, 13130500000L, 14869500000L, 2800000000L },
			{ 1000000, 64338230000L, 26260500000L, 38077730000L, 6433823000L },
			{ 2000000, 151000000000L, 51000000000L, 100000000000L, 15100000000L } };
	private static final long[][] GOLD_TIERS = { { 50000, 45, 30, 5, 4 },
			{ 100000, 72, 60, 12, 7 }, { 200000, 150, 120, 30, 15 },
			{ 300000, 230, 180, 50, 23 }, { 500000, 400, 300, 100, 40 },
			{ 1000000, 850, 600, 250, 85 }, { 2000000, 1800, 1200, 600, 180 } };

	protected Context context;
	protected Payment_method method;
	protected ArrayList<Gold> mList;
	protected ArrayList<Gold> chipList;
	protected ArrayList<Gold> goldList;
	protected int item_type;
	protected String type_name;
	protected Handler mainHandler;
	protected Dialog loadingDialog;

	/**
	 * The order matters: method must be set before tiers runs, because tiers reads its pay type
	 * and method ids. Both lists must exist before setItemType can point mList at one.
	 */
	public ItemBaseAdapter(Context context, Payment_method method,
			ArrayList<Gold> mList, int item_type, Handler mainHandler) {
		this.context = context;
		this.method = method;
		this.mList = mList;
		this.mainHandler = mainHandler;
		this.loadingDialog = XinydUtil.createLoadingDialog(context, "Processing");
		this.chipList = tiers(CHIP_TIERS);
		this.goldList = tiers(GOLD_TIERS);
		setItemType(item_type);
	}

	/**
	 * The buy listener is kept by the subclass that calls it (GoogleItemAdapter).
	 */
	public ItemBaseAdapter(Context context, Payment_method method,
			ArrayList<Gold> mList, int item_type, Handler mainHandler,
			OnBuyListener buyListener) {
		// buyListener is not stored here; this only forwards to the five-argument constructor.
		this(context, method, mList, item_type, mainHandler);
	}

	/**
	 * IDR rows under this adapter's method ids.
	 */
	protected ArrayList<Gold> tiers(long[][] rows) {
		// Each row becomes one Gold with currency index 6 and the method's ids. For example,
		// {50000, 35, 30, 5, 4} gives amount 50000, total 35, basic 30, bonus 5, points 4.
		ArrayList<Gold> list = new ArrayList<Gold>();
		for (long[] r : rows)
			list.add(new Gold(method.getPay_type_id(), method.getPay_method_id(),
					6, (int) r[0], r[1], r[2], r[3], r[4]));
		return list;
	}

	/**
	 * 1 shows chips and 2 gold; the values then read "Chips" or "Gold".
	 */
	public void setItemType(int item_type) {
		this.item_type = item_type;
		// Any type other than 1 or 2 leaves mList and type_name as they were. In the constructor,
		// that means the list passed in and a null type_name.
		if (item_type == 1) {
			this.type_name = "Chips";
			this.mList = chipList;
		} else if (item_type == 2) {
			this.type_name = "Gold";
			this.mList = goldList;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag only
		// when convertView is null. Otherwise the cached views are rebound to the new position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					id("com_bravalio_amount_item", "layout"), null);
			viewHolder.total = (TextView) convertView.findViewById(id("total_amount", "id"));
			viewHolder.detail = (TextView) convertView.findViewById(id("detail_info", "id"));
			viewHolder.detail.setPaintFlags(viewHolder.detail.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.buy = (Button) convertView.findViewById(id("item_buy", "id"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Gold gold = mList.get(position);
		// A chip row with total 1904350000 reads "1,904,350,000 Chips", grouped by the default
		// locale. The struck-through detail reads "1,313,500,000Chips" with no space. The button
		// reads "IDR50,000".
		viewHolder.total.setText(String.format("%,d", gold.getTotal()) + " " + type_name);
		DecimalFormat df = new DecimalFormat("###,###");
		viewHolder.detail.setText(df.format(gold.getBasic()) + type_name);
		viewHolder.buy.setText(Constant.CURRENCY_NAME[gold.getCurrency()]
				+ df.format(gold.getAmount()));
		// The listener is set on every bind because a recycled button would otherwise still buy
		// the tier of its previous position.
		viewHolder.buy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// what=1 before the order, what=2 after it, whatever its outcome; the order is
				// asked off the UI thread and its payment page shown on it
				mainHandler.sendEmptyMessage(1);
				new GetOrderWeb(context);
				new Thread(new Runnable() {
					public void run() {
						try {
							// The request asks with server id 1 and need_initial 1. goods_amount
							// is the total divided by 10000 in integer arithmetic, so 1904350000
							// chips send 190435.
							JSONObject jsonObject = new JSONObject(Xinyd.get_order_web(1,
									method.getPay_type_id(), method.getPay_method_id(),
									gold.getAmount(), Constant.CURRENCY_NAME[gold.getCurrency()],
									1, Xinyd.channel_id, item_type, gold.getTotal() / 10000));
							if (jsonObject.getInt("error_code") == 0) {
								// getString throws JSONException when order_sn is missing, so such
								// a reply ends in the "initial order failed" tip rather than the
								// payment page.
								jsonObject.getString("order_sn");
								final String url = jsonObject.optString("initial_res");
								((PurchaseActivity) context).runOnUiThread(new Runnable() {
									public void run() {
										((PurchaseActivity) context).unipinChange(url);
									}
								});
							} else {
								XinydToastUtil.showMessage(context,
										Constant.tips.get("initial_order_failed"));
							}
						} catch (IOException exception) {
							exception.printStackTrace();
							XinydToastUtil.showMessage(context,
									Constant.tips.get("ensure_network"));
						} catch (JSONException e) {
							e.printStackTrace();
							XinydToastUtil.showMessage(context,
									Constant.tips.get("initial_order_failed"));
						} finally {
							// Sent after success and after every failure, so message 1 is always
							// followed by message 2.
							mainHandler.sendEmptyMessage(2);
						}
					}
				}).start();
			}
		});
		return convertView;
	}

	private int id(String name, String type) {
		// Layout and view ids are looked up by name in Xinyd.PACKAGE_NAME; getIdentifier returns 0
		// when no such resource exists.
		return context.getResources().getIdentifier(name, type, Xinyd.PACKAGE_NAME);
	}

	protected class ViewHolder {
		TextView total;
		TextView detail;
		Button buy;
	}
}
