/*
 * Plain public fields for one appointment order; money amounts and times stay strings, while paid
 * and service_status are integer codes.
 */
package com.garretor.merchants.center.model;

/**
 * 预约订单详情（order_detail 的 now_order）。longs/lat are NaN when the server sends no coordinates.
 */
public class AppointInFoModel {
	public String appoint_id;
	public String appoint_name;
	public String order_id;
	public String appoint_date;
	public int paid;
	public int service_status;
	public String payment_money;
	public String appoint_price;
	public String order_time;
	public String pay_time;
	public String paytypestr;
	public String balance_pay;
	public String merchant_balance;
	public String pay_money;
	public String last_time;
	public String last_staff;
	public String content;
	public String uid;
	public String nickname;
	public String phone;
	/**
	 * Test these with Double.isNaN, because NaN never equals itself.
	 */
	public double longs;
	public double lat;
}
