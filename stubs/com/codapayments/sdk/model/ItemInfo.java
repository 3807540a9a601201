/*
 * Stand-in for the Coda Payments SDK (see CodaSDK): one item of a payment.
 */
package com.codapayments.sdk.model;

public class ItemInfo {

	private String code;
	private String name;
	private double price;
	private short type;

	public ItemInfo(String code, String name, double price, short type) {
		this.code = code;
		this.name = name;
		this.price = price;
		this.type = type;
	}

	public double getPrice() {
		return price;
	}
}
