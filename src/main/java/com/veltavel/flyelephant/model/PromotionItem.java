package com.veltavel.flyelephant.model;

import java.io.Serializable;

/**
 * @describe 商品列表
 */
public class PromotionItem implements Serializable {
	/**
	 * A fixed id keeps older serialized forms readable after fields are added; changing a field's
	 * type still breaks them.
	 */
	private static final long serialVersionUID = 1L;

	public long myPromotionId;

	/* 商品名称 */
	public String promotionName;

	/* 主图地址 */
	public String photoUrl;

	/* 商品描述 */
	public String masterSlogans;

	/* 商品名称 */
	public String masterName;

	/* 总销售量 */
	public int saleCount;

	/* 推广价格 */
	public long couponFee;

	/* 手机价格 */
	public long primeFee;

	/* 参团人数 */
	public long joinCount;

	/* 赠送积分 */
	public long giftCredits;

	/* 赠送白象币 */
	public long giftIvory;

	public String listUrl;

	/* 商品所属商家 */
	public String storeName;

	/* 距离 */
	public double distance;

	/* 编号 */
	public Integer id;

	public int poolId;

	/* 
	 * 0:不支持现金
	 *  1:支持现金
	 */
	public int isPaidCash;

	/* 
	 *  0:审核中
	 *  1:成功通过申请 
	 *  2:被拒绝
	 *  3:取消推广
	 */
	public int state;
	/**
	 * The price range is double, while couponFee and primeFee are long.
	 */
	public double priceMax;
	public double priceMin;
	public int promotionId;
	/**
	 * Client-side selection flag, false on creation.
	 */
	public boolean isCheck=false;
	
	/**
	 *0:商品
	  *1:服务
	 */
	public int mode;
	
	public int joinId;
}
