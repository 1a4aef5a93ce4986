/*
 * Delivery contact, address and courier fields of a group-buy order, all strings with no behavior.
 */
package com.garretor.merchants.center.model;

/**
 * 团购订单的配送信息（gdetail 的 distribution）。
 */
public class DistributionModel {
	public String contact_name;
	public String phone;
	public String zipcode;
	public String adress;
	public String express_id;
	public String express_type;
	public String merchant_remark;
	public String delivery_type;
	public String express_name;
}
