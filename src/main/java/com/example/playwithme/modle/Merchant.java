/*
 * A merchant record whose getLogo prefixes the stored logo path with UrlConfig.IP and
 * UrlConfig.ADD.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

/**
 * 地图上的一个商家
 */
public class Merchant {
	public String logo;
	public String introduction;
	public int typeId; // 商家类型Id

	public String getLogo() {
		return UrlConfig.IP + UrlConfig.ADD + logo;
	}
}
