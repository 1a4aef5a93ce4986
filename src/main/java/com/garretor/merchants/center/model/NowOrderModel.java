/*
 * Plain public fields for a group-buy order's now_order part. Amounts and times are strings, while
 * status_s, is_pick_in_store, status, type and pass_array are int codes; order_type is kept as a
 * string.
 */
package com.garretor.merchants.center.model;

/**
 * 团购订单详情（gdetail 的 now_order）。
 */
public class NowOrderModel {
	public String s_name;
	public String pic;
	public String order_id;
	public String real_orderid;
	public String group_id;
	public int status_s;
	public String order_type;
	public int is_pick_in_store;
	public int status;
	public int type;
	public int pass_array;
	public String group_pass;
	public String num;
	public String price;
	public String add_time;
	public String pay_time;
	public String operation;
	public String use_time;
	public String last_staff;
	public String paystatus;
	public String paytypestr;
	public String delivery_comment;
	public String total_money;
	public String total_moneys;
	public String balance_pay;
	public String merchant_balance;
	public String wx_cheap;
	public String payment_money;
	public String payment;
}
