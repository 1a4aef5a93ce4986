/*
 * All figures are strings ready for display; android_version_code is the one int, so it can be
 * compared with an installed version code.
 */
package com.garretor.merchants.center.model;

/**
 * 管理中心首页的统计数字（count_number）与版本信息。
 */
public class MainModel {
	public String allincomecount;
	public String webviwe;
	public String allordercount;
	public String monthordercount;
	public String todayordercount;
	public String fans_count;
	public String logo;
	public String android_version_name;
	public String android_version_version_desc;
	public String android_downurl;
	public int android_version_code;
}
