/*
 * Checks that CodaPay passes purchase outcomes to the purchase listener, whose calls SdkTestBase
 * collects in purchases. A buy at method position 2 ends as cancelled, and handleResult and
 * handleClose each pass some result codes and drop others.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.purchases.CodaPay;
import com.codapayments.sdk.model.PayResult;

import java.util.Arrays;

import org.junit.Test;

public class CodaPayTest extends SdkTestBase {

	private static PayResult result(int code) {
		// Only the short result code varies between calls; the other fields are fixed.
		return new PayResult((short) code, "", "1700000000", 1, "0812", 1000);
	}

	@Test
	public void buyInIndosatPulsaReachesThePurchaseListenerAsCancelled() throws Exception {
		PurchaseActivity activity = openPurchase(true, "1");
		chooseMethod(activity, 2);
		buy(activity, 0);
		assertEquals(Arrays.asList("213 user cancled"), purchases);
	}

	@Test
	public void resultCodesReachTheListenerOnlyWhenTheyMeanSomething() {
		CodaPay coda = new CodaPay();
		for (int code : new int[] { 0, 403, 213, 500 })
			coda.handleResult(result(code));
		assertEquals(Arrays.asList("0 success", "403 pending", "213 user cancled"), purchases);
		purchases.clear();
		for (int code : new int[] { 0, 403, 213, 500 })
			coda.handleClose(result(code));
		assertEquals(Arrays.asList("0 success", "403 pending"), purchases);
	}
}
