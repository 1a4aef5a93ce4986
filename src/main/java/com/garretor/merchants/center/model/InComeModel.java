package com.garretor.merchants.center.model;

/**
 * 收入记录的一行。money is NaN when the server sends no number.
 */
public class InComeModel {
	public String id;
	public String store_name;
	public String type;
	public String type_name;
	public String desc;
	public double money;
	public int totalPage;
	/**
	 * Set by the list screen while this row shows its detail (income_info).
	 */
	public boolean isShowDetail;
}
