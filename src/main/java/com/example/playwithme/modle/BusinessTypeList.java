/*
 * Holds one Serializable merchant category whose image name getImageUrl prefixes with UrlConfig.IP
 * and UrlConfig.ADD.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.io.Serializable;

public class BusinessTypeList implements Serializable {
	public int id;
	public String name;
	public String imageUrl;
	
	public String getImageUrl() {
		return UrlConfig.IP+UrlConfig.ADD+imageUrl;
	}
}
