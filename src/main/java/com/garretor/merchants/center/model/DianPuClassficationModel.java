package com.garretor.merchants.center.model;

import java.util.List;

/**
 * 商品分类（最多三级，子分类在 son_list）。Passed between the category screens as the "model" extra.
 */
public class DianPuClassficationModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Page count read by FoodClassificationActivity; the category parser does not fill it, so it
	 * stays 0.
	 */
	public int count;
	public int status;
	public String sort_id;
	public String store_id;
	public String sort_name;
	public String sort;
	public int is_weekshow;
	public String week;
	public String week_str;
	public String sort_discount;
	public String image;
	public List<DianPuClassficationModel> son_list;
}
