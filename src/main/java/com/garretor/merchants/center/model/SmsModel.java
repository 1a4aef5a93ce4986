/*
 * A mutable phone-and-content pair; nothing here validates the number or limits the text length.
 */
package com.garretor.merchants.center.model;

/**
 * 网页要求发送的短信：号码与内容。
 */
public class SmsModel {
	private String phone;
	private String content;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
