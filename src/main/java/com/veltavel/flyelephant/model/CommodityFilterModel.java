/*
 * Holds the search conditions for products. Every number starts at -1 and every string starts
 * empty, and both mean "not set".
 */
package com.veltavel.flyelephant.model;

import android.text.TextUtils;

/**
 * 商品回溯条件
 */
public class CommodityFilterModel {

	public int tagId1 = -1;

	public int tagId2 = -1;

	public int tagId3 = -1;

	public String storeName = "";

	public String productName = "";

	public int priceStart = -1;

	public int priceEnd = -1;

	public String startTime = "";

	public String endTime = "";

	/**
	 * Sets each field again to the same unset value its initializer already gives.
	 */
	public CommodityFilterModel() {
		tagId1 = -1;
		tagId2 = -1;
		tagId3 = -1;
		storeName = "";
		productName = "";
		priceStart = -1;
		priceEnd = -1;
		startTime = "";
		endTime = "";

	}

	/**
	 * True only when no condition is set at all. Setting priceStart to 0, or any non-empty
	 * storeName, makes it false.
	 */
	public boolean isInalidate() {
		return (tagId1 < 0 && tagId2 < 0 && tagId3 < 0 && priceStart < 0 && priceEnd < 0 && TextUtils.isEmpty(storeName) && TextUtils.isEmpty(productName)
				&& TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime));
	}
}
