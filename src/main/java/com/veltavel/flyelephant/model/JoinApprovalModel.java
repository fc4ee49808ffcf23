package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * 待审批入驻信息
 */
public class JoinApprovalModel {
	/**
	 * Non-static inner class, so an enclosing JoinApprovalModel is needed.
	 */
	public class JoinApprovalItem {
		/**
		 * Client-side selection flag, unchecked on every new item.
		 */
		public boolean isCheck = false;
		/* 申请ID */
		public int joinId;

		/* 商家名称 */
		public String storeName;

		/* 商品Code */
		public String proCode;

		/* 商品名称 */
		public String proName;

		/* 推广佣金 */
		public int margin;

		/* 申请时间 */
		public String joinTime;

		/* 推广折扣 */
		public int discount;
	}

	/* 当前页码 */
	public int curPage;

	/* 累计条目数 */
	public int totalCount;

	/* 审批数组 */
	public LinkedList<JoinApprovalItem> approvalItems;
}
