/*
 * Income details for one settlement cycle: the period, its settlement day, a type code, and a list
 * of per-grade earnings.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * 收入明细
 */
public class GainGradeListModel {
	public class GradeItem {
		public int gradeId;

		/* 分销收益 */
		public String distributionEarn;

		/* 销售额 */
		public String sale;

		/* 自营收益 */
		public String selfEarn;
		public int gId;
	}

	public String cycle;

	/* 结算日期 */
	public String settleDay;

	/* 0依据重复购买， 1依据联盟商家的销售额，2分销商的销售额 */
	public int type;

	/**
	 * Each entry keeps its sales and earnings amounts as strings rather than numbers.
	 */
	public LinkedList<GradeItem> gradeItem;
}
