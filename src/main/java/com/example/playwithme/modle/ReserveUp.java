package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

/**
 * A reservation with only time and photo.
 */
public class ReserveUp {
	public String id;
	public String time; // 预约开始时间
	private String url; // 预约发起者头像

	/**
	 * A drawable URI or null is returned unchanged.
	 */
	public String getPhoto() {
		if (url != null && url.indexOf("drawable://") < 0) {
			return UrlConfig.IP + UrlConfig.DOWN_PHOTO + url;
		}
		return url;
	}
}
