/*
 * Base of the Robolectric tests. Before each test it starts a new PlatformServer, points the
 * game's settings at it, collects purchase listener calls and clears the session cookies; after
 * each test it stops the server. Its helpers act as a player does (open the purchase screen,
 * choose a method, tap buy). Others wait, by idling the main looper, for a toast, a dialog or any
 * other condition.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bravalio.platform.android.example.GameExample;
import com.bravalio.platform.standin.PlatformServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's settings with a fresh stand-in platform server, and what a player does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h520dp")
public abstract class SdkTestBase {

	protected Application app;
	protected PlatformServer server;
	/**
	 * Each purchase listener call adds "code msg", for example "0 success".
	 */
	protected final List<String> purchases = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PlatformServer.start();
		GameExample.settings(app, server.url());
		Xinyd.XYD_PURCHASE_LISTENER = (code, msg) -> purchases.add(code + " " + msg);
		// Static session state would otherwise carry over between tests run in the same JVM;
		// RegisterActivityTest relies on Xinyd.QQWSID starting as null.
		Xinyd.clear_cookie();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the SDK works on threads of its own too. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of idling plus a 10 ms sleep, about five seconds of sleep in all;
		// after that the assert fails the test if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	protected String toast() throws InterruptedException {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest dialog that is not a progress dialog. */
	protected String alert() throws InterruptedException {
		// ProgressDialog is an AlertDialog, so the shadow reports loading dialogs as well, and
		// they are skipped while waiting.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	protected int id(String name) {
		return app.getResources().getIdentifier(name, "id", Xinyd.PACKAGE_NAME);
	}

	protected PurchaseActivity openPurchase(boolean is_on, String page) {
		Intent intent = new Intent(app, PurchaseActivity.class).putExtra("is_on", is_on)
				.putExtra("page", page);
		PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent)
				.setup().get();
		// Idling once runs the work posted during setup, so the first lists are shown.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the payment method at position, as a player does. */
	protected void chooseMethod(PurchaseActivity activity, int position) {
		ListView payments = activity.findViewById(id("payments"));
		// performItemClick needs a row view, so a new one is taken from the adapter for that
		// position.
		payments.performItemClick(payments.getAdapter().getView(position, null, payments),
				position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown method's item row at position. */
	protected View row(PurchaseActivity activity, int position) {
		ListView items = activity.findViewById(id("purchase_items"));
		// getChildAt counts only rows that are laid out, so position must be a row that is on
		// screen.
		return items.getChildAt(position);
	}

	protected void buy(PurchaseActivity activity, int position) {
		row(activity, position).findViewById(id("item_buy")).performClick();
	}
}
