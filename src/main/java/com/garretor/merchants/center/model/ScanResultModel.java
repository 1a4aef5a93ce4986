/*
 * Name and MAC stay null until their setters run, so a device without a name needs a fallback.
 */
package com.garretor.merchants.center.model;

/**
 * 一台蓝牙设备：名称与 MAC 地址。
 */
public class ScanResultModel {
	private String name;
	private String mac;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
