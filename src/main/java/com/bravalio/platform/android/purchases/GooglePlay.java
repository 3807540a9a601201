package com.bravalio.platform.android.purchases;

import android.os.Handler;

import com.bravalio.platform.android.adapter.GoogleItemAdapter;
import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

/**
 * Fragment listing the Google Play products; a buy makes an order and hands it to the
 * OnBuyListener, which runs the Play purchase.
 */
public class GooglePlay extends PurchaseBaseFragment {

	public GooglePlay(Payment_method method, int item_type, Handler handler,
			OnBuyListener listener) {
		super(method, item_type, handler);
		setOnBuyListener(listener);
	}

	@Override
	protected ItemBaseAdapter newAdapter() {
		return new GoogleItemAdapter(context, method, new ArrayList<Gold>(),
				item_type, mMainHandler, mBuyListener);
	}

	/**
	 * The purchase flow has ended: the buy buttons work again.
	 */
	public void endAsyncFlag() {
		((GoogleItemAdapter) items.getAdapter()).endAsyncFlag();
	}
}
