/*
 * All row fields are strings except totalPage, which holds the same page count on every row of one
 * answer.
 */
package com.garretor.merchants.center.model;

/**
 * 团购订单列表（及快店订单列表）的一行；totalPage 为总页数。
 */
public class TuanGouListModel {
	public String nickname;
	public int totalPage;
	public String phone;
	public String address;
	public String num;
	public String order_status;
	public String order_statuss;
	public String order_id;
	public String final_price;
	public String created;
}
