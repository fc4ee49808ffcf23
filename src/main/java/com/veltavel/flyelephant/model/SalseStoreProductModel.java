/*
 * One page of the store's sellable products, with the page number and total count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * 销售商店企业可售商品信息
 */
public class SalseStoreProductModel {
	public LinkedList<ProductItem> poolItems;
	public int curPage;
	public int totalCount;
}
