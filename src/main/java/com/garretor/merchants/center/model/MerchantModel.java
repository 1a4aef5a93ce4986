/*
 * status is an integer code; every other row field is a string.
 */
package com.garretor.merchants.center.model;

/**
 * 店铺列表的一行（店铺管理、快店管理）；page 为总页数。
 */
public class MerchantModel {
	public String mer_id;
	public String name;
	public String store_id;
	public int status;
	public String phone;
	public int page;
}
