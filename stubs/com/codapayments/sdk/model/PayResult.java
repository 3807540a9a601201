/*
 * Stand-in for the Coda Payments SDK (see CodaSDK): the result of a payment.
 */
package com.codapayments.sdk.model;

public class PayResult {

	private short resultCode;
	private String resultDesc;
	private String orderId;
	private long txnId;
	private String msisdn;
	private double totalPrice;

	public PayResult(short resultCode, String resultDesc, String orderId,
			long txnId, String msisdn, double totalPrice) {
		this.resultCode = resultCode;
		this.resultDesc = resultDesc;
		this.orderId = orderId;
		this.txnId = txnId;
		this.msisdn = msisdn;
		this.totalPrice = totalPrice;
	}

	public short getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getTxnId() {
		return txnId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	@Override
	public String toString() {
		return "PayResult[" + resultCode + " " + resultDesc + ", order " + orderId
				+ ", txn " + txnId + ", msisdn " + msisdn + ", total " + totalPrice + "]";
	}
}
