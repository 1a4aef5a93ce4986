package com.garretor.merchants.center.model;

/**
 * 坐标转换返回的 result：转换后的纬度 lat 与经度 lng（Gson 解析）。
 */
public class LocateChangeResultModel {
	private String lat;
	private String lng;

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
