package com.bravalio.platform.android.purchases;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Fragment listing the GudangVoucher items; a buy opens the order's payment page.
 */
public class GV extends PurchaseBaseFragment {

	public GV() {
		method = new Payment_method(19, 1, "GudangVoucher", 0, "GV");
	}
}
