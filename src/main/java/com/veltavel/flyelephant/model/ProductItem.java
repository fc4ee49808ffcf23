package com.veltavel.flyelephant.model;

/**
 * @describe 商品列表
 */
public class ProductItem {
	/**
	 * Prices are ints; priceMin and priceMax bound the range shown for the product.
	 */
	public int productId;

	/* 商品名称 */
	public String productName;

	/* 预览地址 */
	public String productUrl;

	/* 图片地址 */
	public String photoUrl;

	/* 最高价格*/
	public int priceMax;

	/* 最低价格*/
	public int priceMin;

	/* 商品所属商家 */
	public String storeName;

	/* 
	 * 0:不支持现金
	 *  1:支持现金
	 */
	public int isPaidCash;

	/* 
	 * 0:审核中
	 *  1:成功通过申请 
	 *  2:被拒绝
	 *  3:取消推广
	 */
	public int state;

	/* 资源池ID */
	public int poolId;
	
	/* ID */
	public int joinId;
}
