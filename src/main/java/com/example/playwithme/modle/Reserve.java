/*
 * Holds one reservation, with its avatar turned into a server address and its creation text into a
 * Date.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.utils.TimeUtil;

import java.util.Date;

public class Reserve {
	public String id;
	public String recieverId; // 预约收到的会员ID
	public String startTime; // 预约开始时间
	public String createdOn; // 创建时间
	public String address; // 地址
	public String nickName; // 预约发起者NickName
	private String avatar; // 预约发起者头像
	public boolean isComm; // 是否评论

	public String getPhoto() {
		if (avatar != null && avatar.indexOf("drawable://") < 0) {
			return UrlConfig.IP + UrlConfig.DOWN_PHOTO + avatar;
		}
		return avatar;
	}

	/**
	 * Parsing of createdOn is left entirely to TimeUtil.strToDate.
	 */
	public Date getCreateTime() {
		return TimeUtil.strToDate(createdOn);
	}
}
