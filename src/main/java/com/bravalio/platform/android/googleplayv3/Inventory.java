/*
 * Holds verified purchases keyed by product id. IabHelper fills it, and a purchase with an id
 * already present replaces the earlier one.
 */
package com.bravalio.platform.android.googleplayv3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the player owns, by product id.
 */
public class Inventory {

	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// A new list each call, in HashMap order.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
