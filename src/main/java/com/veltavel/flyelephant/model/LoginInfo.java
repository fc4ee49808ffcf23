package com.veltavel.flyelephant.model;

import java.util.LinkedList;

/**
 * @describe 用户登录
 */
public class LoginInfo {
	/* 用户名 */
	public String userName;

	/* 结果消息 */
	public String message;

	/* 店铺ID */
	public int storeId;

	/* 店铺名称 */
	public String storeName;

	/* 头像地址 */
	public String portraitUri;

	/* 昵称 */
	public String nikeName;

	/* 用户ID */
	public int userId;

	/* 是否有修改店铺信息的权限，1:有权限，0:无权限 */
	public int permission;

	/* 哪个客户端可使用，0其他，1电脑端，2手机端，3移动端 */
	public LinkedList<String> authority;

	/* 状态码 */
	public int result;

}
