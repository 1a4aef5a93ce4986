package com.garretor.merchants.center.model;

/**
 * 预约服务（appoint 列表的一行）。totalPage is the page count of the whole answer, copied onto each row.
 */
public class AppiontModel {
	public int totalPage;
	public String appoint_id;
	public String appoint_name;
	public String appoint_price;
	public String payment_money;
	public int appoint_type;
	public String pics;
	public int appoint_status;
}
