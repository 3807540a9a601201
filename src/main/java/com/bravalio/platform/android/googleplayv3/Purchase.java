/*
 * Parses one purchase's JSON. It keeps the order id, product id, state, developer payload and
 * token, along with the unparsed text used by getOriginalJson and toString.
 */
package com.bravalio.platform.android.googleplayv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (its INAPP_PURCHASE_DATA JSON).
 */
public class Purchase {

	private String mItemType;
	private String mOrderId;
	private String mSku;
	private int mPurchaseState;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		// Only malformed JSON throws here.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mItemType = itemType;
		// Each missing key is read as an empty string, and a missing purchaseState as 0.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
