/*
 * A mutable holder of three strings with setters and no checks; each field stays null until its
 * setter runs.
 */
package com.garretor.merchants.center.model;

/**
 * 网页要求打开的应用（openapp）：包名、登录用的 ticket 与网址。
 */
public class OpenAppModel {
	private String loadUrl;
	private String packageName;
	private String ticket;

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
