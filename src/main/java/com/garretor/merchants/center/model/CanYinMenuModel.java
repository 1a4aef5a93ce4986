/*
 * All four values stay strings, so parse them before any arithmetic.
 */
package com.garretor.merchants.center.model;

/**
 * 订单中的一道菜或一件商品：名称、数量、单价、小计。
 */
public class CanYinMenuModel {
	public String name;
	public String num;
	public String price;
	public String total;
}
