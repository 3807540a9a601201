/*
 * Stand-in for the Play Store's billing service, for runs without a device or a Play account:
 * billing is supported, the player owns nothing, every buy is answered unpaid (cancelled by the
 * user) and a consume is answered OK. A run registers it for the billing service's bind intent.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingServiceStandIn extends Service {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return RESULT_OK;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			Bundle owned = new Bundle();
			owned.putInt("RESPONSE_CODE", RESULT_OK);
			owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return owned;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
				String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return RESULT_OK;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
