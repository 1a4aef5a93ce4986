package com.garretor.merchants.center.model;

/**
 * 多人拼团中的一张团购券。userstatus is the status of the order's own user, the same on every item.
 */
public class DuoDisCountModel {
	public String group_pass;
	public int status;
	public int need_pay;
	public int userstatus;
}
