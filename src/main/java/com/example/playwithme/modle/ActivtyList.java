/*
 * Holds one activity row of a list and converts stored values for display: path and photo become
 * server addresses, and start and end times become dotted dates.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

public class ActivtyList {
	public String id; // 活动Id
	public String photo; // 活动图片
	public int status;// 状态
	public String startTime; // 开始时间
	public String endTime; // 结束时间
	public String address; // 活动地址
	public String subject; // 活动主题
	public String description; // 活动描述
	public int ownerType; // 创建者角色类型 1：会员 2：商户
	public String creatTime; // 创建时间
	public String nickName; // 创建者昵称
	public String merchantId; // 商家Id
	public int clientId;
	public int createMemberId; // 活动创建人
	public String merchantName; // 商家名称
	public String clientName; // 商家名称
	public String path;
	public ArrayList<SelfPhotoVos> images;
	public ArrayList<Login> mems;

	public String getPath() {
		return UrlConfig.IP + path;
	}

	public String getPhoto() {
		if (photo != null) {
			return UrlConfig.IP + UrlConfig.DOWN_PHOTO + photo;
		} else {
			return "drawable://2130837690";
		}

	}

	public String getStartTime() {
		return getDate(startTime);
	}

	public String getEndTime() {
		return getDate(endTime);
	}

	/**
	 * Keeps the text before the first space and turns dashes into dots, so 'aaaa-bb-cc hh:mm'
	 * gives 'aaaa.bb.cc'; with no space it returns an empty string, and date must not be null.
	 */
	private String getDate(String date) {
		if (date.indexOf(" ") < 0) {
			return "";
		}
		return date.substring(0, date.indexOf(" ")).replace("-", ".");
	}
}
