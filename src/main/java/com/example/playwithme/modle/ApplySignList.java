/*
 * Holds one merchant entry with location data and builds its logo address and a kilometre distance
 * label.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.text.DecimalFormat;

public class ApplySignList {
	public int id; // 商家Id
	public String logo; // 商家logo图片
	public String name; // 商家名称
	public String shortName; // 商家简称
	public String introduction;// 商家简介
	public String address; // 地址
	public float longitude; // 经度
	public float latitude; // 纬度
	public String telphone;
	public float distance; // 距离

	public String getLogo() {
		return UrlConfig.IP + UrlConfig.ADD + logo;
	}

	/**
	 * distance is read as metres: dividing by 1000 and formatting with at most two decimals turns
	 * 1234 into 1.23km and 2500 into 2.5km.
	 */
	public String getDistance() {
		DecimalFormat df2 = new DecimalFormat("##.##");
		return df2.format(distance / 1000) + "km";
	}
}
