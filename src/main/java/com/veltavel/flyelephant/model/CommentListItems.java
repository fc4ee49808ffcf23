package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 活动评论列表
 */
public class CommentListItems {

	/* 当前页码 */
	public int curPage;

	/* 累计条目 */
	public int totalCount;

	/* 评论集合 */
	public LinkedList<CommentItem> commentItems;

}
