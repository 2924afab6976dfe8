/*
 * Holds one nearby member with profile, photos and position, and derives a photo address, sex text
 * and a kilometre distance label; longitude and latitude are strings here.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearActorList {
	public int id; // 会员Id
	public String logoUrl; // 用户头像
	public String employeeType; // 角色类型
	public float distance;
	public String nickName; // 用户昵称
	public int level; // 用户级别
	public String introduce; // 用户个人介绍
	public int age; // 年龄
	public int sex; // 性别 0 ：女 1：男
	public String email; // 邮箱
	public String mobile; // 手机号
	public String birthday; // 生日
	public String hobby; // 爱好
	public String longitude; // 经度
	public String latitude; // 纬度
	public ArrayList<SelfPhotoVos> images;

	public String getPhoto() {
		if (logoUrl != null) {
			return UrlConfig.IP + UrlConfig.ADD + logoUrl;
		}
		return "drawable://2130837690";
	}

	/**
	 * 0 gives female, 1 male, and any other code the text for unknown.
	 */
	public String getSex() {
		if (sex == 0) {
			return "女";
		} else if (sex == 1) {
			return "男";
		} else {
			return "未知";
		}
	}

	/**
	 * Float metres over 1000 with at most two decimals, so 1234 gives 1.23km.
	 */
	public String getDistance() {
		DecimalFormat df2 = new DecimalFormat("##.##");
		return df2.format(distance / 1000) + "km";
	}
}
