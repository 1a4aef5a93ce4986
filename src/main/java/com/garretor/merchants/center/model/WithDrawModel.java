/*
 * money and status stay strings; only totalPage is numeric.
 */
package com.garretor.merchants.center.model;

/**
 * 提现记录的一行；totalPage 为总页数。
 */
public class WithDrawModel {
	public String id;
	public String time;
	public String money;
	public String status;
	public String remark;
	public int totalPage;
}
