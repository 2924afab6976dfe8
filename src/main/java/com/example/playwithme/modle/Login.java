/*
 * A serializable user record, so it can be put in intent extras; getPhoto turns the stored logo
 * path into a full address.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.io.Serializable;

/**
 * 登录返回的用户信息，也是活动成员列表的一项
 */
public class Login implements Serializable {
	public String id;
	public int roleType;//角色类型0:普通会员，1:达人
	public String mobile;
	public String nickName;//昵称
	public String sex;//性别
	public String age;//年龄
	public String employeeType;//员工类型
	public String hobby;//爱好
	public String introduce;
	public int level;//等级
	public int hasClient;//是否服务中0:未服务，1:服务中
	public ClientItem client;//服务时客户信息
	private String logoUrl;//头像

	public String getPhoto() {
		return logoUrl != null ? UrlConfig.IP + UrlConfig.ADD + logoUrl : "drawable://2130837690";
	}
}
