package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 订单详细
 */
public class OrderDeatil {
	/**
	 * Non-static inner class, so an OrderDeatil instance is needed to create it.
	 */
	public class OrderItem {
		public int orderStatus;

		/* 订单编号 */
		public String orderNumber;

		/* 创建时间 */
		public String orderTime;

		/* 联系人 */
		public String buyerName;

		/* 联系电话 */
		public String buyerPhone;

		/* 创建地址 */
		public String address;

		/* 会员帐号 */
		public String buyerAccount;

		/* 物流公司名称 */
		public String logisticsName;

		/* 物流公司 */
		public String logisticsCompany;

		/* 物流编号 */
		public String logisticsNo;

		/* 商品总额 */
		public int totalFee;

		/* 运费 */
		public int freightPaid;

		/* 兑换白象币 */
		public double feeExchange;

		/* 赠送积分 */
		public int exchangeCredits;

		/* 支付时间 */
		public String payTime;

		/* 备注 */
		public String remark;

		/* 开团时间 */
		public String useTime;

		/* 成团时间 */
		public String develiverTime;

		/* 收货时间 */
		public String recevieTime;

		/* 成团标记 */
		public String develiverMark;
		public int canBeShipped;

		/**
		 * Refers to the nested PromotionItem below, not the top-level model.PromotionItem.
		 */
		public LinkedList<PromotionItem> promotionItems;

	}

	/**
	 * Inside this file it shadows com.veltavel.flyelephant.model.PromotionItem; prices here are int
	 * where that class uses long.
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
		public int primeFee;

		/* 推广价格 */
		public int couponFee;

		/* 参团人数最小值 */
		public int totalCount;

		/* 已开团个数 */
		public int joinCount;

		/* 单位/规则 */
		public String strSpecName;

		/* 赠送积分 */
		public int giftCredits;

		/* 赠送白象币 */
		public int giftIvory;

		/* 联盟商码 */
		public int myPromotionId;
		public double distance;
	}

	/**
	 * A single order per response, so there are no paging fields.
	 */
	public OrderItem orderItem;
}
