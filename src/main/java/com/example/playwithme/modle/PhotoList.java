/*
 * Holds one image ID and name; getShowUrl prefixes the name with IP and ADD.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

public class PhotoList {
	public int id; // 图片ID
	public String showUrl; // 图片地址

	public String getShowUrl() {
		return UrlConfig.IP + UrlConfig.ADD + showUrl;
	}
}
