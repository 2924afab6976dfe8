/*
 * One star event record; getPath prefixes path with UrlConfig.IP only, without the UrlConfig.ADD
 * part that the other image getters add.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

/**
 * 明星汇的一项
 */
public class StarList {
	public String title; // 主题
	public String startTime; // 开始时间
	public String endTime; // 结束时间
	public String content; // 介绍
	public String address; // 地址
	public String path; // 图片
	public ArrayList<SelfPhotoVos> images;

	public String getPath() {
		return UrlConfig.IP + path;
	}
}
