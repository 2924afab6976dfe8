/*
 * Serializable member profile shown on shared posts, comments and praise; getLogoUrl builds the
 * avatar address by putting the server base first.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.io.Serializable;

public class ShareListMem implements Serializable{
	public int id;
	public String age;
	public String mobile;
	public String nickName;
	public String hobby;
	public String sex;
	public String introduce;
	public String logoUrl;
	public String birthday;
	public String getLogoUrl() {
		return UrlConfig.IP+UrlConfig.ADD+logoUrl;
	}
	
}
