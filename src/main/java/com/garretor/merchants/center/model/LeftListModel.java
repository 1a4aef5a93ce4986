package com.garretor.merchants.center.model;

import java.util.List;

/**
 * 左侧菜单的一项（leftMenu 的 result 数组），so_list 为其子菜单。
 */
public class LeftListModel {
	public String name;
	public String label;
	public String img;
	public String alias_name;
	public String img_color;
	/**
	 * Stays null until a parser sets it, so check before iterating.
	 */
	public List<Lable_NameModel> sonList;
}
