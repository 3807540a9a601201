package com.bravalio.platform.android.model;

/**
 * One purchase tier: the price (amount in the currency at index currency of
 * Constant.CURRENCY_NAME) and what it buys (total = basic + bonus). Google Play tiers also carry
 * their product id.
 */
public class Gold {

	private int pay_type_id;
	private int method_id;
	private int currency;
	private int amount;
	private long total;
	private long basic;
	private long bonus;
	private long points;
	private String product_id;

	public Gold(int pay_type_id, int method_id, int currency, int amount,
			long total, long basic, long bonus, long points) {
		this(pay_type_id, method_id, currency, amount, total, basic, bonus,
				points, null);
	}

	public Gold(int pay_type_id, int method_id, int currency, int amount,
			long total, long basic, long bonus, long points, String product_id) {
		this.pay_type_id = pay_type_id;
		this.method_id = method_id;
		this.currency = currency;
		this.amount = amount;
		this.total = total;
		this.basic = basic;
		this.bonus = bonus;
		this.points = points;
		this.product_id = product_id;
	}

	public int getCurrency() {
		return currency;
	}

	public int getAmount() {
		return amount;
	}

	public long getTotal() {
		return total;
	}

	public long getBasic() {
		return basic;
	}

	public String getProduct_id() {
		return product_id;
	}
}
