/*
 * Holds one message of a list with its sender's account, avatar and nickname.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.Date;

public class GetMsgDataItem {
	// 消息标识
	public int id;
	// 消息类型 1：文本消息 2：红包消息 3: 地址
	public int type;
	// 消息内容
	public String content;
	// 发送时间
	public long sendTime;
	// 用户账号
	public String account;
	// 用户的头像
	public String avatar;

	public String nickName;

	public Date getSendTime() {
		return new Date(sendTime);
	}

	public String getHeadImg() {
		if (avatar != null && !"".equals(avatar)) {
			return UrlConfig.IP + UrlConfig.ADD + avatar;
		}
		return "drawable://2130837690";
	}
}
