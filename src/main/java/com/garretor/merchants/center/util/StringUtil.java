package com.garretor.merchants.center.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * True for null or "". Blanks and the text "null" are not empty; callers trim or test
	 * "null" themselves.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
