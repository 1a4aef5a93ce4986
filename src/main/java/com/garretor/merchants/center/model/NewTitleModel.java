/*
 * Two plain strings, image and title, with no behavior or checks.
 */
package com.garretor.merchants.center.model;

/**
 * 网页传来的标题栏内容：图片与标题。
 */
public class NewTitleModel {
	public String image;
	public String title;
}
