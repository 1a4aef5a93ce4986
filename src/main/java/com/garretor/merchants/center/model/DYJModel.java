/*
 * A printer record; every field is a string except is_main, and Serializable lets a whole record
 * travel in an Intent extra.
 */
package com.garretor.merchants.center.model;

import java.io.Serializable;

/**
 * 打印机。Passed to AddDYJActivity as the "model" extra for editing.
 */
public class DYJModel implements Serializable {
	/**
	 * Fixed so a serialized record still reads back after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	public String pigcms_id;
	public String mer_id;
	public String store_id;
	public String mcode;
	public String mkey;
	public String username;
	public String mp;
	public String count;
	public String paid;
	public String qrcode;
	public String name;
	public int is_main;
}
