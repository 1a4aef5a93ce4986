package com.garretor.merchants.center.model;

/**
 * 店铺（store_list 的一项），带商家余额。
 */
public class ShopModel {
	public String store_id;
	public String name;
	/**
	 * merchant_money stays a string, so parse it before any arithmetic.
	 */
	public String merchant_money;
}
