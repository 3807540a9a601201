package com.bravalio.platform.android.purchases;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Fragment listing the MOGPlay items; a buy opens the order's payment page.
 */
public class MOGPlay extends PurchaseBaseFragment {

	public MOGPlay() {
		method = new Payment_method(17, 2, "MOGPlay", 0, "MOGPlay");
	}
}
