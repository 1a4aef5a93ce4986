/*
 * Four strings identifying the ordering user, with no behavior.
 */
package com.garretor.merchants.center.model;

/**
 * 团购订单的下单用户（gdetail 的 user）。
 */
public class UserOtherModel {
	public String uid;
	public String nickname;
	public String phone;
	public String user_phone;
}
