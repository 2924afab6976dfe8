/*
 * Holds an upload reply and one image reference, exposing it either as an avatar address with the
 * ADD segment or as an album address with the DOWN_PHOTO segment.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

public class PhotoDisplay {
	private boolean success;
	private String message;
	private String orginalUrl;
	private String path;
	public String id;

	/**
	 * 更新头像使用
	 */
	public String getPhoto() {
		if (orginalUrl != null && orginalUrl.indexOf("drawable://") < 0) {
			return UrlConfig.IP + UrlConfig.ADD + orginalUrl;
		}
		return orginalUrl;
	}

	/**
	 * 上传相册使用
	 */
	public String getPhoto2() {
		// Copies path into orginalUrl first, so after this call getPhoto and getUrl also work on
		// path.
		orginalUrl = path;
		if (orginalUrl != null && orginalUrl.indexOf("drawable://") < 0) {
			return UrlConfig.IP + UrlConfig.DOWN_PHOTO + orginalUrl;
		}
		return orginalUrl;
	}

	public PhotoDisplay(String orginalUrl) {
		this.orginalUrl = orginalUrl;
	}

	public String getUrl() {
		return this.orginalUrl;
	}

	public void setUrl(String url) {
		this.orginalUrl = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
