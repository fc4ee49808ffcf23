/*
 * One page of product entries, with the current page number and the total count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 商品列表
 */
public class ProductList {
	public LinkedList<ProductItem> productItems;
	public int curPage;
	public int totalCount;
}
