/*
 * One page of pooled promotion items, plus separate counts for running promotions, products under
 * review and pending distributor assignments.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 销售监控里列表
 */
public class SaleMonitorModel {
	public int curPage;

	/* 总条目数量 */
	public int totalCount;

	/* 推广正在进行条目数量 */
	public int promotionCount;

	/* 商品审批中条目数量 */
	public int productCount;

	/* 分销商待分配条目数量 */
	public int distributionCount;
	public LinkedList<PromotionItem> poolItems;
}
