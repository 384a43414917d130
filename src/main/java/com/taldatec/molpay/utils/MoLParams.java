package com.taldatec.molpay.utils;

public class MoLParams {
	/*
	 * 渠道用户
	 */
	public static String channelUserId = "";
	/*
	 * 渠道CP Id
	 */
	public static String channelId;
	/*
	 * 乐港游戏Id
	 */
	public static String gameId;
	/*
	 * 游戏服务器Id
	 */
	public static String serverId = "0";
	/*
	 * 游戏用户ID
	 */
	public static String roleId = "0";
	/*
	 * 渠道内部版本号 
	 */
	public static String channelVersion = "";
}
