/*
 * The model that interUserModle's success callback receives after a login.
 */
package com.garretor.merchants.center.model;

/**
 * 登录后的商家：ticket 与 user 中的资料。
 */
public class UserModel {
	public String ticket;
	public String mer_id;
	public String name;
	public String phone;
	public String email;
	public String txt_info;
}
