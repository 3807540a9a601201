package com.bravalio.platform.android.purchases;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Fragment listing the Indomog items; a buy opens the order's payment page.
 */
public class Indomog extends PurchaseBaseFragment {

	public Indomog() {
		method = new Payment_method(17, 1, "Indomog", 0, "Indomog");
	}
}
