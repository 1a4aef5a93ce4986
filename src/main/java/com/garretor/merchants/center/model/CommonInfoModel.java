/*
 * Holds only strings: a phone number, module names, prompt texts and image fields, with no
 * behavior of its own.
 */
package com.garretor.merchants.center.model;

/**
 * 首页公共信息（indexshow），由 SJApp.store 存入 CommonStore。
 */
public class CommonInfoModel {
	public String site_phone;
	public String have_group_name;
	public String have_meal_name;
	public String have_shop_name;
	public String have_appoint_name;
	public String sort_img_prompt;
	public String discount_prompt;
	public String sort_prompt;
	public String out_img;
	public String more_img;
	public String morecolor_img;
	public String closer_img;
}
