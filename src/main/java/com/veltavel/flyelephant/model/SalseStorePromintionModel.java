/*
 * One page of the store's promotion entries, with the page number and total count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * 销售者店铺活动信息
 */
public class SalseStorePromintionModel {
	public LinkedList<PromotionItem> poolItems;
	public int curPage;
	public int totalCount;
}
