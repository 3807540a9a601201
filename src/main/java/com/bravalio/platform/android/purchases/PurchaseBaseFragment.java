package com.bravalio.platform.android.purchases;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

/**
 * Base of the payment method fragments. On its own it lists its method's items through
 * ItemBaseAdapter, so a method that pays on a web page only has to set its Payment_method.
 */
public class PurchaseBaseFragment extends Fragment {

	protected ListView items;
	protected Context context;
	protected Payment_method method;
	protected int item_type;
	protected Handler mMainHandler;
	protected View.OnClickListener mClickListener;
	protected ProgressDialog waiting;
	protected OnBuyListener mBuyListener;

	/**
	 * PurchaseActivity makes these by reflection: they get a handler of their own for the messages
	 * of the buy buttons.
	 */
	public PurchaseBaseFragment() {
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	public PurchaseBaseFragment(Payment_method method, int item_type,
			Handler handler) {
		this.method = method;
		this.item_type = item_type;
		this.mMainHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(this
				.getResources().getIdentifier("purchase_content", "layout",
						Xinyd.PACKAGE_NAME), container, false);
		items = (ListView) view.findViewById(this.getResources()
				.getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));
		context = this.getActivity();
		items.setAdapter(newAdapter());
		return view;
	}

	protected ItemBaseAdapter newAdapter() {
		return new ItemBaseAdapter(context, method, new ArrayList<Gold>(),
				item_type, mMainHandler);
	}

	/**
	 * Before the view exists this only keeps the type for it; after, the list switches at once.
	 */
	public void updateItemType(int item_type) {
		this.item_type = item_type;
		if (items != null) {
			ItemBaseAdapter adapter = (ItemBaseAdapter) items.getAdapter();
			adapter.setItemType(item_type);
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnBuyListener(OnBuyListener listener) {
		this.mBuyListener = listener;
	}
}
