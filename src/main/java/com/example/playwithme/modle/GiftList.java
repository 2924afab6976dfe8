/*
 * Holds one gift with name, price text and remark; getImageUrl prefixes the image name with IP and
 * ADD.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

public class GiftList {
	public int id;
	public String imageUrl;
	public String giftName;
	public String prize; // 价格
	public String remark; // 备注
	
	public String getImageUrl() {
		return UrlConfig.IP+UrlConfig.ADD+imageUrl;
	}
}
