/*
 * One page of order list entries, with the current page number and the total count.
 */
package com.veltavel.flyelephant.model.order;

import java.util.LinkedList;

/**
 * @describe 订单列表
 */
public class OrderList {
	public LinkedList<OrderListItem> orderItems;
	public int curPage;
	public int totalCount;
}
