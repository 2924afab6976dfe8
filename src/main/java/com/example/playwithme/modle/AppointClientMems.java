/*
 * Holds one member profile with photos and location, and turns the logo name into a server address
 * and the sex code into text.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

public class AppointClientMems {
	public int id;
	public String logoUrl;
	public int level;
	public String introduce;
	public String email;
	public String mobile;
	public String birthday;
	public int sex;// 0 ： 女 1： 男
	public int age;
	public String hobby;
	public float longitude;
	public float latitude;
	public int distance;
	public String nickName;
	public ArrayList<SelfPhotoVos> images;

	public String getLogoUrl() {
		return UrlConfig.IP + UrlConfig.ADD + logoUrl;
	}

	/**
	 * Returns female for 0 and male for 1; any other code, negatives included, gives the text for
	 * unknown.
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
}
