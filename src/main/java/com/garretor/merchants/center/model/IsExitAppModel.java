/*
 * A mutable pair of strings with getters and setters and no checks; either stays null until set.
 */
package com.garretor.merchants.center.model;

/**
 * 判断应用是否安装（judgeappexist）：包名和页面的回调函数名，经 Handler 交给主线程。
 */
public class IsExitAppModel {
	private String name;
	private String callBack;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}
}
