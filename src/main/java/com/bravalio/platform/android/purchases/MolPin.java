package com.bravalio.platform.android.purchases;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Fragment listing the MOLPoints-PIN items; a buy opens the order's payment page.
 */
public class MolPin extends PurchaseBaseFragment {

	public MolPin() {
		method = new Payment_method(22, 1, "MOLPoints-PIN", 0, "MolPin");
	}
}
