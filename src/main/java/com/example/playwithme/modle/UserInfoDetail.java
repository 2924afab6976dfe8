/*
 * User profile with level, rank, role and service state, plus photos and the client being served;
 * the avatar path is private and read only through getPhoto.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

public class UserInfoDetail {
	public int level;//等级
	public int rank;//排行
	public String id;//id
	public String account;//账号
	public String hobby;//爱好
	public String sex;//性别
	public String age;//年龄
	public String birthday;//生日
	public int roleType;//角色类型0:普通会员，1:达人Lv1，2:达人Lv2
	public String employeeType;//员工类型0:经纪人，1:助理经纪人，2:跟单经纪人，3:客服
	public int playType;//服务项目类型0:没有，1:游戏，2:陪玩游戏，3:分享
	private String logoUrl;//头像
	public String nickName;//昵称
	public String mobile;
	public String introduce;
	public ArrayList<PhotoList> images;
	public int hasClient;//是否服务中0:未服务，1:服务中
	public ClientItem client;//服务时客户信息，帮服务中是返回
	/**
	 * A null logoUrl yields the fixed drawable string; otherwise the server base is put before it.
	 */
	public String getPhoto() {
		return logoUrl!= null ?UrlConfig.IP + UrlConfig.ADD + logoUrl : "drawable://2130837690";
	}
}
