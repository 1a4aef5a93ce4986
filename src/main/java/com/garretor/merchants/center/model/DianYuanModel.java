package com.garretor.merchants.center.model;

import java.io.Serializable;

/**
 * 店员。id holds the server's staff_id. Passed to AddDianYuanActivity as the "model" extra for editing.
 */
public class DianYuanModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String store_id;
	public String name;
	public String username;
	public String storename;
	public String tel;
	public String ticket;
}
