package com.bravalio.platform.android.model;

/**
 * One payment method: the ids the order server knows it by, the name shown in the list and the
 * name of the fragment class that lists its items.
 */
public class Payment_method {

	private int pay_type_id;
	private int pay_method_id;
	private String point_form;
	private int sort;
	private String method_name;

	public Payment_method(int pay_type_id, int pay_method_id, String point_form,
			int sort, String method_name) {
		this.pay_type_id = pay_type_id;
		this.pay_method_id = pay_method_id;
		this.point_form = point_form;
		this.sort = sort;
		this.method_name = method_name;
	}

	public int getPay_type_id() {
		return pay_type_id;
	}

	public int getPay_method_id() {
		return pay_method_id;
	}

	public String getPoint_form() {
		return point_form;
	}

	public String getMethod_name() {
		return method_name;
	}
}
