/*
 * Every value is a String, numbers and codes included, so status, num, price and the totals must
 * be parsed before comparing or adding. The contact, address and remark fields repeat most of
 * DistributionModel's, and uid, nickname and user_phone match UserOtherModel, so one object
 * carries the whole order.
 */
package com.garretor.merchants.center.model;

/**
 * 团购订单详情（getGounpOrderInfo），全部按字符串读取。
 */
public class TuanGouInfoModel {
	public String store_id;
	public String order_id;
	public String s_name;
	public String status;
	public String statuss;
	public String num;
	public String price;
	public String total_money;
	public String score_used_count;
	public String score_deducte;
	public String system_coupon;
	public String card_coupon;
	public String pay;
	public String add_time;
	public String pay_time;
	public String use_time;
	public String last_staff;
	public String paytypestr;
	public String paytypestrs;
	public String delivery_comment;
	public String uid;
	public String nickname;
	public String order_phone;
	public String user_phone;
	public String contact_name;
	public String phone;
	public String zipcode;
	public String adress;
	public String delivery_type;
	public String merchant_remark;
}
