/*
 * Only getters: Gson fills the private fields by reflection, so callers read errorCode, errorMsg
 * and the nested result without setting anything.
 */
package com.garretor.merchants.center.model;

/**
 * 百度坐标转高德坐标（Map/baiduToGcj02）的整个返回，由 Gson 解析，字段名即 JSON 的键。
 */
public class LocateChangeContentModel {
	private int errorCode;
	private String errorMsg;
	private LocateChangeResultModel result;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public LocateChangeResultModel getResult() {
		return result;
	}
}
