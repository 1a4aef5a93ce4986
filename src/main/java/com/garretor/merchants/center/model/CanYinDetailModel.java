/*
 * One restaurant order's detail as plain public fields; amounts and times stay strings, while
 * status and clerk_status are integer codes.
 */
package com.garretor.merchants.center.model;

/**
 * 餐饮订单详情（order_details）。
 */
public class CanYinDetailModel {
	public String name;
	public String phone;
	public String price;
	public String dateline;
	public String address;
	public String note;
	public String paytypestr;
	public String paystatus;
	public int status;
	public String order_status;
	public String total_price;
	public String balance_pay;
	public String merchant_balance;
	public String payment;
	public String payment_money;
	public String ptime;
	public String use_time;
	public String last_staff;
	public String notes;
	public int clerk_status;
}
