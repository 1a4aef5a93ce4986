/*
 * One submenu entry; LeftListModel keeps a list of these in sonList.
 */
package com.garretor.merchants.center.model;

/**
 * 左侧菜单的子项：名称和 label。
 */
public class Lable_NameModel {
	public String name;
	public String label;
}
