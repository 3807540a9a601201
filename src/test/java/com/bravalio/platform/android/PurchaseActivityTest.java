/*
 * Drives PurchaseActivity as a player would, through the SdkTestBase helpers. It covers buying in
 * each web-paid method and checking both the order the server recorded and the page it serves,
 * switching item tabs, the tips for a refused order and a down network, and the serial-number
 * dialog at method position 11.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.adapter.ItemBaseAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseActivityTest extends SdkTestBase {

	/**
	 * Reads the total_amount of the first shown row, which changes with the chosen method and tab.
	 */
	private String total(PurchaseActivity activity) {
		return ((TextView) row(activity, 0).findViewById(id("total_amount"))).getText().toString();
	}

	/**
	 * The fragment's view sits inside the first child of pay_content. This returns null until that
	 * view is a WebView, so waitFor can poll it.
	 */
	private WebView page(PurchaseActivity activity) {
		FrameLayout content = activity.findViewById(id("pay_content"));
		View shown = ((FrameLayout) content.getChildAt(0)).getChildAt(0);
		return shown instanceof WebView ? (WebView) shown : null;
	}

	@Test
	public void listsTheMethodsAndBuysOnTheOrderPageOfEachWebMethod() throws Exception {
		PurchaseActivity activity = openPurchase(true, "1");
		assertEquals(12, ((ListView) activity.findViewById(id("payments"))).getCount());
		// position in the list, pay_type_id, method_id, price of the second row
		int[][] methods = { { 1, 21, 4, 10000 }, { 3, 21, 5, 10000 }, { 4, 14, 1, 100000 },
				{ 5, 21, 2, 100000 }, { 6, 19, 1, 100000 }, { 7, 22, 1, 100000 },
				{ 8, 22, 2, 100000 }, { 9, 17, 2, 100000 }, { 10, 17, 1, 100000 } };
		// For example, row {4, 14, 1, 100000} taps position 4 and expects an order with
		// pay_type_id 14, method_id 1 and pay_amount 100000, which matches UniPin's
		// Payment_method(14, 1, ...).
		for (int[] m : methods) {
			chooseMethod(activity, m[0]);
			// the stand-in answers under its lock, so it is busy while the test holds it; the
			// tap asks for the order off the UI thread and returns meanwhile
			synchronized (server) {
				buy(activity, 1);
			}
			waitFor(() -> page(activity) != null);
			WebView web = page(activity);
			String url = shadowOf(web).getLastLoadedUrl();
			// The page URL ends in the order_sn, so the segment after the last '/' looks up the
			// order.
			Map<String, String> order = server.order(url.substring(url.lastIndexOf('/') + 1));
			assertEquals(String.valueOf(m[1]), order.get("pay_type_id"));
			assertEquals(String.valueOf(m[2]), order.get("method_id"));
			assertEquals("IDR", order.get("currency_name"));
			assertEquals("2", order.get("item_type"));
			assertEquals("1", order.get("need_initial"));
			assertEquals(String.valueOf(m[3]), order.get("pay_amount"));
			assertEquals("0", order.get("goods_amount"));
			// Fetches the page itself; the \A delimiter reads the whole body as one token.
			try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
				assertTrue(page.useDelimiter("\\A").next().contains("Status: unpaid"));
			}
		}
		// the page comes too when the screen has saved its state meanwhile
		chooseMethod(activity, 5);
		synchronized (server) {
			buy(activity, 1);
			new Instrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
		}
		waitFor(() -> page(activity) != null);
		activity.findViewById(id("purchase_close")).performClick();
		assertTrue(activity.isFinishing());
		// With is_on false, the method list has a single entry.
		assertEquals(1, ((ListView) openPurchase(false, "1").findViewById(id("payments"))).getCount());
	}

	@Test
	public void tabsSwitchTheShownRows() throws Exception {
		PurchaseActivity activity = openPurchase(true, "2");
		// Page "2" opens with Chips totals. The first row's total changes with the method at
		// position 3 and with the buy_yuanbao and buy_tongqian tabs.
		assertEquals("300,000,000 Chips", total(activity));
		chooseMethod(activity, 3);
		assertEquals("133,880,000 Chips", total(activity));
		activity.findViewById(id("buy_yuanbao")).performClick();
		// Idling runs the update that the tab click posts to the main looper, before the text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 Gold", total(activity));
		activity.findViewById(id("buy_tongqian")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("133,880,000 Chips", total(activity));
	}

	@Test
	public void refusedOrderAndNetworkDownShowTheirTips() throws Exception {
		PurchaseActivity activity = openPurchase(true, "1");
		ArrayList<Gold> free = new ArrayList<Gold>();
		// One hand-made Gold in an adapter with item_type 3; the server refuses this order, and
		// the initial_order_failed tip shows.
		free.add(new Gold(14, 1, 6, 0, 10, 10, 0, 1));
		ItemBaseAdapter adapter = new ItemBaseAdapter(activity, new Payment_method(14, 1,
				"UniPin", 0, "UniPin"), free, 3, new Handler(Looper.getMainLooper()));
		View row = adapter.getView(0, null, null);
		row.findViewById(id("item_buy")).performClick();
		assertEquals(Constant.tips.get("initial_order_failed"), toast());

		chooseMethod(activity, 4);
		// With the server stopped the buy's request fails. The toast is reset first, so toast()
		// waits for the new one.
		server.stop();
		ShadowToast.reset();
		buy(activity, 0);
		assertEquals(Constant.tips.get("ensure_network"), toast());
	}

	@Test
	public void gameOnSendsTheSerialNumberAndShowsTheServersAnswer() throws Exception {
		PurchaseActivity activity = openPurchase(true, "1");
		chooseMethod(activity, 11);
		buy(activity, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("can not empty", toast());
		assertNull(server.order("BR100001"));

		ShadowToast.reset();
		buy(activity, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("1234567890");
		// The server cannot answer while the test holds its lock, so the click and the idle must
		// return without the reply; toast() below waits for it after release.
		synchronized (server) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Voucher 1234567890 was not accepted", toast());
		Map<String, String> order = server.order("BR100001");
		assertEquals("1234567890", order.get("card_number"));
		assertEquals("16", order.get("pay_type_id"));
	}
}
