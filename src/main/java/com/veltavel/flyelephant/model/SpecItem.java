package com.veltavel.flyelephant.model;

/**
 * 商品规格表
 */
public class SpecItem {
	/* 商品规格条形码 */
	public String sku_Code;

	/* 商品规格名称 */
	public String sku_Name;

	/* 商品库存 */
	public int stockNum;

	/* 商品金额 */
	public long price;
}
