/*
 * Detail for a single promotion, held in promotionItem. It covers pricing, the linked store, spec
 * entries, the promotion and group-ticket time windows, and whether it can be joined. It also
 * carries the join request's state and time window.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

public class PromotionDeatil {
	/**
	 * A non-static inner class, so every instance belongs to an enclosing PromotionDeatil. It is
	 * separate from the top-level PromotionItem, yet both use long prices.
	 */
	public class PromotionItem {
		public int promotionId;

		/* 商品名称 */
		public String masterName;

		/* 商品描述 */
		public String masterSlogans;

		/* 列表Url */
		public String listUrl;

		/* 海报Url */
		public String posterUrl;

		/* 手机价格 */
		public long primeFee;

		/* 推广价格 */
		public long couponFee;

		/* 参团人数 */
		public int eventSum;

		/* 参与时间 */
		public String activeTime;
		
		public int qtyAverage;

		/* 所属商家 */
		public String storeName;
		
		/* 价格区间*/
		public String priceZone;

		/* 商品规格列表 */
		public LinkedList<SpecItem> specItems;

		/* 推广结束 */
		public String endTime;

		/* 推广开始 */
		public String startTime;

		/* 物流公司 */
		public String deliver;

		/* 推广描述 */
		public String brief;

		/* 推广描述详细 */
		public String htmlUrl;

		/* 拼团截至时间 */
		public String ticketEndTime;

		public int isCanJoin;

		public String joinDiscount;

		public int isNeedCheck;

		/* 是否加入过商品池 */
		public int isJoin;

		/* 商品状态 */
		public int joinState;

		/* 加入开始时间 */
		public String joinStartTime;

		/* 加入结束时间 */
		public String joinEndTime;

		/* 加入备注 */
		public String joinMark;

	}

	/**
	 * May be null when absent from the response, so check it before reading its fields.
	 */
	public PromotionItem promotionItem;
}
