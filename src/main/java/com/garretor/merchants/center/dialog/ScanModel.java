package com.garretor.merchants.center.dialog;

import java.io.Serializable;

/**
 * What the web page asked the scanner for (open / scan): the code type, the texts shown while
 * scanning, and the JavaScript function that gets the result. Travels as the "model" extra.
 */
public class ScanModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private String desc;
	private String callBack;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}
}
