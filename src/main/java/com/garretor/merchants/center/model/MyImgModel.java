/*
 * Serializable because FoodItemModel, which holds a list of these, is itself passed as an Intent
 * extra.
 */
package com.garretor.merchants.center.model;

import java.io.Serializable;

/**
 * 商品图片：imgurl 为网上地址，sql 为服务器保存的值，loacteImgUrl 为本机新选图片的路径。
 */
public class MyImgModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imgurl;
	public String sql;
	public String loacteImgUrl;
}
