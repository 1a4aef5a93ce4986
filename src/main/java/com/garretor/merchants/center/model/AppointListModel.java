package com.garretor.merchants.center.model;

/**
 * 预约订单（order_list 的一行）。page and count belong to the whole answer and are copied onto each row.
 */
public class AppointListModel {
	public int page;
	public int count;
	public String order_id;
	public String appoint_name;
	public String truename;
	public String phone;
	public String appoint_date;
	public String payment_money;
	public String appoint_price;
	public int paid;
	public int service_status;
}
