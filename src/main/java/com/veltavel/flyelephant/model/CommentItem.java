package com.veltavel.flyelephant.model;

/**
 * @describe 活动评论
 */
public class CommentItem {

	/* id */
	public int commentID;
	
	/* 输赠送的悬赏 */
	public long primeFee;
	
	/* 输赠送的优惠券 */
	public long couponFee;
	
	/* 输赠送的资源圈名 */
	public String masterName;
	
	/* 输赠送的资源圈介绍 */
	public String masterSlogans;
	
	/* logo地址 */
	public String logoUrl;
	
	/* 大咖评论信息 */
	public String userComment;
	
	/* 我的评论信息 */
	public String myComment;
	
	/* 大咖评论的头像 */
	public String userImage;
	
	/* 大咖评论的名字 */
	public String userName;
	/**
	 * Counterparts of userImage and userName for the current user's own comment.
	 */
	public String myImage;
	
	public String myName;
	
	/* 大咖评论的时间 */
	public String userCommentTime;
	/**
	 * Times are kept as plain strings, and no format is checked here.
	 */
	public String myCommentTime;

}
