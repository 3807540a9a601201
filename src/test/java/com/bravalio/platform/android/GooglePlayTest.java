/*
 * Tests the Google Play purchase path against a billing service bound in-process through
 * Robolectric and the PlatformServer that SdkTestBase starts. The tests expect the server to
 * number orders BR100001, BR100002 and so on in the order they are made. A purchase is tied to its
 * order through the developerPayload, which carries the order_sn.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.bravalio.platform.android.adapter.GoogleItemAdapter;
import com.bravalio.platform.android.example.GameExample;
import com.bravalio.platform.android.googleplayv3.IabResult;
import com.bravalio.platform.android.googleplayv3.Purchase;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePlayTest extends SdkTestBase {

	/**
	 * Builds the purchase data Play returns. BR999999 as payload names an order the server never
	 * made.
	 */
	private static String purchaseJson(String order_sn) {
		return "{\"orderId\":\"GPA.1234\",\"productId\":\"t_12k\",\"purchaseState\":0,"
				+ "\"developerPayload\":\"" + order_sn + "\",\"purchaseToken\":\"token-1\"}";
	}

	/**
	 * Binds BillingServiceStandIn through Robolectric's service setup and wraps its binder as the
	 * AIDL interface, as a real service connection would.
	 */
	private IInAppBillingService standIn() {
		return IInAppBillingService.Stub.asInterface(Robolectric.setupService(
				BillingServiceStandIn.class).onBind(null));
	}

	/** Buys the first row; the billing stand-in answers the buy as cancelled. */
	private PurchaseActivity buyCancelled() throws Exception {
		GameExample.registerBilling(app, standIn().asBinder());
		PurchaseActivity activity = openPurchase(true, "1");
		// the order is asked off the UI thread, and a second tap meanwhile makes none
		synchronized (server) {
			buy(activity, 0);
			buy(activity, 0);
		}
		assertEquals("purchase failed,User canceled", alert());
		assertEquals("unpaid", server.order("BR100001").get("state"));
		assertNull(server.order("BR100002"));
		return activity;
	}

	@Test
	public void buyMakesAnOrderAndEndsCancelledAtTheBillingStandIn() throws Exception {
		PurchaseActivity activity = buyCancelled();
		// Once the cancelled flow has ended, the buy button works again: this tap makes the second
		// order, with item_type 2.
		buy(activity, 0);
		waitFor(() -> server.order("BR100002") != null);
		assertEquals("2", server.order("BR100002").get("item_type"));

		// an adapter made without a buy listener has no one to hand an order to
		new GoogleItemAdapter(activity, new Payment_method(23, 1, "GooglePlay", 0, "GooglePlay"),
				new ArrayList<Gold>(), 2, new Handler(Looper.getMainLooper()))
				.getView(0, null, null).findViewById(id("item_buy")).performClick();
		// BR100003 would be the next order_sn, so its absence shows that the click made no order.
		assertNull(server.order("BR100003"));
	}

	@Test
	public void withoutBillingServiceSetupFailsAndBuyingWorksAgain() throws Exception {
		// No billing service is registered here, so billing setup fails with an alert; the button
		// must still work afterwards.
		PurchaseActivity activity = openPurchase(true, "1");
		buy(activity, 0);
		assertTrue(alert().startsWith("Pengaturan Billing"));
		buy(activity, 0);
		// The wait is for BR100002, so the first tap had already made an order even though setup
		// failed.
		waitFor(() -> server.order("BR100002") != null);
		assertEquals("0", server.order("BR100002").get("need_initial"));
	}

	@Test
	public void purchaseWhoseSignatureDoesNotVerifyFails() throws Exception {
		final IInAppBillingService play = standIn();
		// Forwards each call to the bound service except getBuyIntent, which returns an empty
		// PendingIntent; the activity sends it, and the test then supplies the result itself.
		GameExample.registerBilling(app, new IInAppBillingService.Stub() {
			public int isBillingSupported(int v, String p, String t) throws android.os.RemoteException {
				return play.isBillingSupported(v, p, t);
			}

			public Bundle getPurchases(int v, String p, String t, String c) throws android.os.RemoteException {
				return play.getPurchases(v, p, t, c);
			}

			public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
				Bundle answer = new Bundle();
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
						new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return answer;
			}

			public int consumePurchase(int v, String p, String token) throws android.os.RemoteException {
				return play.consumePurchase(v, p, token);
			}
		});
		PurchaseActivity activity = openPurchase(true, "1");
		buy(activity, 0);
		// Response code 0 with purchase data whose signature does not verify; the activity shows
		// the same alert as a cancel and the order stays unpaid.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchaseJson("BR100001"))
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		// The result is delivered only after the buy intent has been sent, so it answers a flow
		// that has started.
		waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		activity.onActivityResult(PurchaseActivity.RC_REQUEST, Activity.RESULT_OK, data);
		assertEquals("purchase failed,User canceled", alert());
		assertEquals("unpaid", server.order("BR100001").get("state"));
	}

	@Test
	public void verifiedPurchaseIsReportedConsumedAndDeliveredOnlyForTheServersOrder()
			throws Exception {
		PurchaseActivity activity = buyCancelled();
		ShadowAlertDialog.reset();
		// Calls the finished listener directly with an OK result, as if verification had passed;
		// BR100001 exists because buyCancelled made it.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
				new Purchase("inapp", purchaseJson("BR100001")));
		assertEquals("Pembelian Berhasil", alert());
		assertEquals("delivered", server.order("BR100001").get("state"));
		assertEquals("GPA.1234", server.order("BR100001").get("tradeseq"));
		assertEquals(Arrays.asList("0 success"), purchases);

		ShadowAlertDialog.reset();
		// A purchase for an order the server did not make shows the failure alert and adds
		// nothing, so purchases still holds one entry.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"),
				new Purchase("inapp", purchaseJson("BR999999")));
		assertEquals("Gagal dalam pemakaian, silahkan coba lagi", alert());
		assertEquals(1, purchases.size());
	}
}
