package com.garretor.merchants.center.util;

/**
 * Keys of the server's JSON answers that every parser in ParserUtil reads.
 */
public class Node {
	/**
	 * "0" for success, anything else when the server refused the request.
	 */
	public static final String errorCode = "errorCode";
	/**
	 * "success", or the server's reason for a refusal.
	 */
	public static final String errorMsg = "errorMsg";
}
