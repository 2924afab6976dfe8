/*
 * Holds a merchant's detail, its members and images, and derives a logo address and a distance
 * label.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BusinessDetailItem {
	public String name; // 商户名字
	public String shortName; // 商户简称
	public String address; // 商户地址
	public double distance; // 找商户距离 m
	public String introduction; // 商户简介
	public String logo; // 商户头像地址
	public String telphone; // 商户电话
	public float longitude; // 经度
	public float latitude; // 纬度
	public ArrayList<NearActivityItem> mems;
	public ArrayList<SelfPhotoVos> images;

	public String getLogo() {
		return UrlConfig.IP + UrlConfig.ADD + logo;
	}

	/**
	 * distance is a double in metres; 1234 becomes 1.23 followed by 公里, the word for kilometres,
	 * rather than the km that the list classes append.
	 */
	public String getDistance() {
		DecimalFormat df2 = new DecimalFormat("##.##");
		return df2.format(distance / 1000) + "公里";
	}
}
