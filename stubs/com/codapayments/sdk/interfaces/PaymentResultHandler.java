/*
 * Stand-in for the Coda Payments SDK (see CodaSDK): the handler of a payment's result.
 */
package com.codapayments.sdk.interfaces;

import com.codapayments.sdk.model.PayResult;

public interface PaymentResultHandler {

	void handleResult(PayResult result);

	void handleClose(PayResult result);
}
