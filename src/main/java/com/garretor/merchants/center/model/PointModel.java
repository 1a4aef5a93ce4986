/*
 * A destination with coordinates, a navigation type and a title. Serializable lets it travel in an
 * Intent extra; the numbers start at 0 and the strings at null until set.
 */
package com.garretor.merchants.center.model;

import java.io.Serializable;

/**
 * 地图上的目的地（百度坐标）、导航方式 type 与标题，传给 WebOpenMapActivity。
 */
public class PointModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Plain doubles, so a missing point reads as 0 rather than null.
	 */
	private double lat;
	private double lng;
	private String type;
	private String title;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
