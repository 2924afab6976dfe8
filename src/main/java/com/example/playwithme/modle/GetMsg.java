/*
 * Holds one chat message and supplies display values: an avatar address, a Date, and a nickname
 * that is never null.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.Date;

public class GetMsg  {
	public String id; // 消息标识
	public int type;// 消息类型 （1、文本消息 2、红包消息 3、地址）
	public String content; // 内容
	public long sendTime; // 发送时间
	public String address; // 地址
	public String time;

	private String nickName;
	private String avatar;  //头像

	public String getHeadImg() {
		if (avatar != null) {
			return UrlConfig.IP + UrlConfig.ADD + avatar;
		}
		return "drawable://2130837690";
	}

	/**
	 * sendTime is taken as milliseconds since the epoch, as the java.util.Date constructor
	 * expects.
	 */
	public Date getSendTime() {
		return new Date(sendTime);
	}

	public String getNickName() {
		if (nickName != null) {
			return nickName;
		}
		return "";
	}
}
