/*
 * Holds a photo path and builds its display address from the configured server base.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.io.Serializable;

public class SelfPhotoVos implements Serializable{
	private String path;
	private String	showUrl;
	public String id;
	public SelfPhotoVos(String path) {
		this.path = path;
	}
	public String getPhoto() {
		if (showUrl!=null) {
			path=showUrl;
		}
		return path!= null && path.indexOf("drawable://") < 0 ?UrlConfig.IP + UrlConfig.ADD + path : "drawable://2130837690";
	}

}
