package com.veltavel.flyelephant.model;

/**
 * 联系人
 */
public class Contact {
	/**
	 * 用户ID
	 */
	public int userId;
	/**
	 * 显示用头像
	 */
	public String portraitUri;
	
	/**
	 * 显示用姓名
	 */
	public String name;
	
	/**
	 * 昵称
	 */
	public String nickName;
	
	/**
	 * 实体是否选中
	 */
	public boolean isSelsect;
	
}
