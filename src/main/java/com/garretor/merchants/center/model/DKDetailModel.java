/*
 * Plain public fields for one quick-shop order; money amounts and the create and pay times are
 * strings, while the flags, counts and staff and status codes are ints.
 */
package com.garretor.merchants.center.model;

/**
 * 快店订单详情（sdetail 的 order_details）。
 */
public class DKDetailModel {
	public String orderid;
	public String real_orderid;
	public String username;
	public String userphone;
	public String create_time;
	public String pay_time;
	/**
	 * expect_use_time is an int, unlike the string create_time and pay_time, so the two kinds need
	 * different formatting.
	 */
	public int expect_use_time;
	/**
	 * An int flag, not a boolean, so compare it with a number.
	 */
	public int is_pick_in_store;
	public String address;
	public String deliver_str;
	public String deliver_status_str;
	public String note;
	public String invoice_head;
	public String pay_status;
	public String pay_type_str;
	public String status_str;
	public int score_used_count;
	public int score_deducte;
	public String merchant_balance;
	public String balance_pay;
	public String payment_money;
	public String card_id;
	public String card_price;
	public String coupon_price;
	public String payment;
	public int use_time;
	public int last_staff;
	public int status;
	public String goods_price;
	public String freight_charge;
	public String total_price;
	public String merchant_reduce;
	public String balance_reduce;
	public String price;
	public String notes;
	public int paid;
}
