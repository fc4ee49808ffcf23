/*
 * Wraps a list of top-level PromotionItem entries. Nothing here limits its size to ten.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * 销售量前十条
 */
public class SaleItemTopTen {
	public LinkedList<PromotionItem> sellItems;
}
