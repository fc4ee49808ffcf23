/*
 * One page of rank entries, each with a name and an amount, plus the page number and the total
 * entry count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

public class CKRankModel {
	public class OrderItem {
		public int rankId;
		public String name;
		public int gainMoney;
		public int isSelf;
	}
	public LinkedList<OrderItem> orderItems;
	public int curPage;
	public int totalCount;
}
