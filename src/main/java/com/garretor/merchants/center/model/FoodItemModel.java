package com.garretor.merchants.center.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品。count is the page count of the whole answer, copied onto each item. Passed to AddFoodActivity as the "model" extra for editing.
 */
public class FoodItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int count;
	public String goods_id;
	public String name;
	public String price;
	public String unit;
	public String sell_count;
	public List<MyImgModel> imageList;
}
