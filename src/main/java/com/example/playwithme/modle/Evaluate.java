/*
 * Holds one comment and splits its creation timestamp into date and time parts.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

public class Evaluate {
	public String id;
	private String avatar; // 评论者头像
	public String content; // 评论信息
	public String nickName; // 评论者昵称
	public int level; // 评论者等级
	public String createdOn; // 评论时间

	public String getPhoto() {
		if (avatar != null && avatar.indexOf("drawable://") < 0) {
			return UrlConfig.IP + UrlConfig.DOWN_PHOTO + avatar;
		}
		return avatar;
	}

	/**
	 * createdOn must contain a space: for 'd t', index 1 gives 't' and index 0 gives 'd'; without
	 * a space, index 1 throws.
	 */
	public String getCreateTime() {
		return createdOn.split(" ")[1];
	}

	public String getCreateDate() {
		return createdOn.split(" ")[0];
	}
}
