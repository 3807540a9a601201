package com.bravalio.platform.android.purchases;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Fragment listing the UniPin items; a buy opens the order's payment page.
 */
public class UniPin extends PurchaseBaseFragment {

	public UniPin() {
		method = new Payment_method(14, 1, "UniPin", 0, "UniPin");
	}
}
