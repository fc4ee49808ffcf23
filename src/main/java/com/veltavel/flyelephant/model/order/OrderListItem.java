/*
 * Summary of one order in a list: item name and image, status and type codes, amounts, time,
 * number and buyer contact.
 */
package com.veltavel.flyelephant.model.order;

/**
 * @describe 订单列表消息体
 */
public class OrderListItem {

	public int orderType;
	public String masterName;
	public String masterSlogans;
	public String listUrl;
	public int orderStatus;
	/**
	 * Amounts are kept as int, so any fractional value must already be encoded as a whole number.
	 */
	public int feePayable;
	public int orderPrice;
	public String orderTime;
	public String orderNumber;
	public String orderMobile;
	public int totalCount;
	public String buyerName;
}
