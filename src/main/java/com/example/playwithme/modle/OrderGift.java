/*
 * Holds a Serializable gift image name that getImageUrl prefixes with IP and ADD.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.io.Serializable;

public class OrderGift implements Serializable {
	public String imageUrl;

	public String getImageUrl() {
		return UrlConfig.IP + UrlConfig.ADD + imageUrl;
	}
}
