/*
 * Details of a product's join request, held in proJoinItem. These include the order number,
 * discount, times, fee, state, and a list of award tiers that pair a scale with a sale count.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 待加入、加入失败详细信息
 */
public class ToJoinDeatilModel {
	public class AwardInfo {
		public int scale;
		public int saleCount;
	}

	public class ProJoinItem {

		public String joinOrderNo;
		public int joinDiscount;
		public String joinInTime;
		public int orderFee;
		public int statistics;
		/**
		 * Award tiers as AwardInfo inner instances, each tied to an enclosing ToJoinDeatilModel.
		 */
		public LinkedList<AwardInfo> awardInfo;
		public String joinEndTime;
		public int StjoinPeriodTime;
		public int joinState;
	}

	public ProJoinItem proJoinItem;
}
