package com.garretor.merchants.center.model;

/**
 * 餐饮或快店订单列表的一行。page and count belong to the whole answer and are copied onto each row.
 */
public class CanYinListModel {
	public int page;
	public int count;
	public String order_id;
	public String name;
	public String phone;
	public String price;
	public String dateline;
	public String address;
	public int type;
	public int clerk_status;
	public int status;
	public int paid;
	public String pay_type_str;
	public String pay_status;
}
