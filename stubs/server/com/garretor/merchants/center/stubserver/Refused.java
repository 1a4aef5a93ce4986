// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

/**
 * Merchant server stand-in (test sources): an endpoint's refusal. The server answers
 * {"errorCode":code,"errorMsg":msg}, with no result, and the app shows errorMsg.
 */
public class Refused extends Exception {

	public final String code;

	/** A refusal with errorCode "1". */
	public Refused(String msg) {
		this("1", msg);
	}

	public Refused(String code, String msg) {
		super(msg);
		this.code = code;
	}
}
