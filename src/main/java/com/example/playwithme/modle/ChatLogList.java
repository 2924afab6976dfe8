/*
 * Holds one chat partner's profile and turns the stored logo name into a server address and the
 * sex code into text.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

public class ChatLogList {
	public int id;
	public String logoUrl;
	public String nickName; // 用户昵称
	public int level; // 用户级别
	public String introduce; // 用户个人介绍
	public int age; // 年龄
	public int sex; // 性别
	public String email; // 邮箱
	public String mobile; // 手机号
	public String birthday; // 生日
	public String hobby; // 爱好
	
	public float longitude;
	public float latitude;
	
	public String getLogoUrl() {
		return UrlConfig.IP + UrlConfig.ADD + logoUrl;
	}

	/**
	 * 0 gives female and 1 male; other codes give the text for none rather than for unknown.
	 */
	public String getSex() {
		if (sex == 0) {
			return "女";
		} else if (sex == 1) {
			return "男";
		} else {
			return "暂无";
		}
	}
}
