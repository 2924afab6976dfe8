/*
 * Holds an image name that getOrginalUrl prefixes with UrlConfig.IP and UrlConfig.ADD.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

public class OrginalUrl {
	public String orginalUrl;

	public String getOrginalUrl() {
		return UrlConfig.IP + UrlConfig.ADD + orginalUrl;
	}
}
