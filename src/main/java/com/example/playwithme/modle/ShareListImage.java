/*
 * Serializable image attached to a shared post; its getter puts the server base before the stored
 * path.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.io.Serializable;

public class ShareListImage implements Serializable{
	public String uploadFileUrl;
	
	public String getUploadFileUrl() {
		return UrlConfig.IP+UrlConfig.ADD+uploadFileUrl;
	}

}
