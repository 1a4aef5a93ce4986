/*
 * A generic pair of strings reused for several kinds of rows.
 */
package com.garretor.merchants.center.model;

/**
 * 键值对：广告（url/图片）、类别（type/名称）、店铺（store_id/名称）、收入明细（名称/金额）。
 */
public class KeyValueModel {
	public String _key;
	public String _value;
}
