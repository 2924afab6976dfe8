package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

/**
 * Member profile with its merchant and album.
 */
public class NearActivityItem {
	public int id; // 会员Id
	public String logoUrl; // 用户头像
	public String employeeType; // 角色类型
	public String nickName; // 用户昵称
	public int level; // 用户级别
	public String introduce; // 用户个人介绍
	public int age; // 年龄
	public int sex; // 性别 0 ：女 1：男
	public String email; // 邮箱
	public String mobile; // 手机号
	public String birthday; // 生日
	public String hobby; // 爱好
	public ArrayList<SelfPhotoVos> images; //用户相册
	public BusinessDetailItem client; //商户
	public int distance;//找商户距离m
	public float longitude;
	public float latitude;

	public String getLogoUrl() {
		return UrlConfig.IP + UrlConfig.ADD + logoUrl;
	}

	/**
	 * Any value other than 0 or 1 shows as an empty string.
	 */
	public String getSex() {
		if (sex==0) {
			return "女";
		} else if (sex==1) {
			return "男";
		} else {
			return "";
		}
	}
}
