/*
 * Each have_* int flags one module, and the matching *_name string gives its shown name.
 */
package com.garretor.merchants.center.model;

/**
 * 商家开通的模块（团购、餐饮、快店、预约）及其名称。
 */
public class PeiZhiModel {
	public int have_group;
	public int have_meal;
	public int have_shop;
	public int have_appoint;
	public String have_group_name;
	public String have_meal_name;
	public String have_shop_name;
	public String have_appoint_name;
}
