/*
 * Element type of interListForTuangou's typed list; status is an integer code, while price and
 * sale_count stay strings.
 */
package com.garretor.merchants.center.model;

/**
 * 团购列表（glist 的 group_list）的一行；totalPage 为总页数。
 */
public class NewTuanGouListModel {
	public int totalPage;
	public String group_id;
	public String s_name;
	public String price;
	public String sale_count;
	public String list_pic;
	public int status;
}
