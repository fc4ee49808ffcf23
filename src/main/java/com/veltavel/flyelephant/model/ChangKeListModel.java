/*
 * One page of entries, each with an id, phone, name and state, plus the page number and total
 * count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

public class ChangKeListModel {
	public class ChuankeItem {
		public int chuangId;
		public String phone;
		public String chuangName;
		public int state;
	}
	
	public LinkedList<ChuankeItem> chuangkeItem;
	public int curPage;
	public int totalCount;
}
