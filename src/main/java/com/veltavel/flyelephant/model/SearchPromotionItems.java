/*
 * One page of promotion entries, with the current page number and the total count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 带活动状态的推广列表
 */
public class SearchPromotionItems {
	public int curPage;
	/* 累计条目 */
	public int totalCount;

	/* 推广集合 */
	public LinkedList<PromotionItem> promotionItems;

}
