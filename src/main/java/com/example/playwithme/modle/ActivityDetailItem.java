/*
 * Holds one activity's detail: texts, times, creator and merchant fields, image and member lists,
 * and a path.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

public class ActivityDetailItem {
	public int status;// 状态
	public int ownerType; // 创建者角色类型 1：会员 2：商户
	public String nickName; // 创建者昵称
	public String clientName; // 商家名称
	public String subject; // 活动主题
	public String description; // 活动描述
	public String address; // 活动地址
	public int clientId;
	public int createMemberId; // 活动创建人
	public String startTime;
	public String endTime;
	public ArrayList<SelfPhotoVos> images;
	public ArrayList<Login> mems;
	public String path;

	/**
	 * Prefixes UrlConfig.IP only, without the ADD or DOWN_PHOTO segments that other getters in
	 * this package add.
	 */
	public String getPath() {
		return UrlConfig.IP + path;
	}

}
