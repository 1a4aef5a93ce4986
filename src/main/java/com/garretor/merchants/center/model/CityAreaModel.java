/*
 * One area row with id, name and area_pid, all kept as strings.
 */
package com.garretor.merchants.center.model;

/**
 * 省/市/区（select_area 的一行）。
 */
public class CityAreaModel {
	public String area_id;
	public String area_name;
	public String area_pid;
}
