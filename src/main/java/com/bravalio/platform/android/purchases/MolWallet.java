package com.bravalio.platform.android.purchases;

import com.bravalio.platform.android.model.Payment_method;

/**
 * Fragment listing the MolPoints items; a buy opens the order's payment page.
 */
public class MolWallet extends PurchaseBaseFragment {

	public MolWallet() {
		method = new Payment_method(22, 2, "MolPoints", 0, "MolWallet");
	}
}
