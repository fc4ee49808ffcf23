package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 商品详细信息 
 */
public class ProductDeatil {
	/**
	 * Inside ProductDeatil it shadows the top-level ProductItem, and the two have different
	 * fields.
	 */
	public class ProductItem {
		public int productId;

		/* 商品名称 */
		public String productName;

		/* 商品Code */
		public String productCode;

		/* 商品类别 */
		public String type;

		/* 商品特点 */
		public String brief;

		/* 商品详情地址 */
		public String productUrl;

		/* 所属商家 */
		public String storeName;

		/* 规格表 */
		public LinkedList<SpecItem> specItems;

		/* 是否可加入 */
		public int isCanJoin;

		/* 推广折扣 */
		public String joinDiscount;

		/* 是否需要审批 */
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

		/* 资源池ID */
		public int poolId;

		/** 手机价格区间*/
		public String priceZone;

		public String htmlUrl;
	}

	/**
	 * One product per response, with no curPage or totalCount.
	 */
	public ProductItem productItem;
}
