/*
 * Static helpers that read the saved login flag and cached profile fields from a key/value store
 * through PreferencesUtils, keyed by fixed strings; set_login is the only method that writes. A
 * few getters share a key: get_UserID and get_uid both read "uid", and get_play_type and
 * get_roleType both read "PLAY_TYPE", the second returning it as text.
 */
package com.example.playwithme.config;

import android.content.Context;

import com.example.playwithme.utils.PreferencesUtils;

public class Cheak {

	/**
	 * 是否登录
	 */
	public static boolean is_login(Context c) {
		return PreferencesUtils.getBooleanFromSPMap(c, "is_login");
	}

	/**
	 * 更改登录状态
	 */
	public static void set_login(Context c, boolean is_login) {
		// Writes the same "is_login" key that is_login reads, so a later is_login call returns
		// this value.
		PreferencesUtils.putBooleanToSPMap(c, "is_login", is_login);
	}


	/**
	 * 是否有了用户相关信息
	 */
	public static boolean is_userinfo(Context c) {
		// The stored flag is negated, so this returns true when "is_userinfo" holds false, and
		// false when it holds true.
		return !PreferencesUtils.getBooleanFromSPMap(c, "is_userinfo");
	}

	/**
	 * 是否已经接收推送
	 */
	public static boolean is_push(Context c) {
		return PreferencesUtils.getBooleanFromSPMap(c, "is_push");
	}

	/**
	 * 是否接收通知
	 */
	public static boolean is_notic(Context c) {
		// Reads the key "is_notice", which is spelled differently from the method name.
		return PreferencesUtils.getBooleanFromSPMap(c, "is_notice");
	}

	/**
	 * 返回账号类型
	 */
	public static int get_play_type(Context c) {
		int result = PreferencesUtils.getIntFromSPMap(c, "PLAY_TYPE");
		return result;
	}

	/*
	 * 返回UserId
	 */
	public static String get_UserID(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "uid");
		return result;
	}

	/**
	 * 返回昵称
	 */
	public static String get_nickName(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "nickName");
		return result;
	}

	/**
	 * 返回性别
	 */
	public static String get_sex(Context c) {
		String sex = PreferencesUtils.getValueFromSPMap(c, "sex");
		String result;
		// Maps both the numeric and the text form: "0" or "女" gives 女, "1" or "男" gives 男, and
		// anything else, such as "2", gives 未知. Because equals is called on the stored value, a
		// null result from getValueFromSPMap throws NullPointerException here.
		if (sex.equals("0") || sex.equals("女")) {
			result = "女";
		} else if (sex.equals("1") || sex.equals("男")) {
			result = "男";
		} else {
			result = "未知";
		}
		return result;
	}

	/**
	 * 返回年龄
	 */
	public static String get_age(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "age");
		return result;
	}

	/**
	 * 返回所属
	 */
	public static String get_empType(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "employeetype");
		return result;
	}

	/**
	 * 返回爱好
	 */
	public static String get_hobby(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "hobby");
		return result;
	}

	/**
	 * 返回个人介绍
	 */
	public static String get_intorduct(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "Introduce");
		return result;
	}

	/**
	 * 返回手机号
	 */
	public static String get_moblie(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "mobile");
		return result;
	}

	/**
	 * 返回密码
	 */
	public static String get_password(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "password");
		return result;
	}

	/**
	 * 返回用户角色ID
	 */
	public static String get_roleType(Context c) {
		int roletype = PreferencesUtils.getIntFromSPMap(c, "PLAY_TYPE");
		// Same key as get_play_type, returned as text; a stored 2 becomes "2".
		return String.valueOf(roletype);
	}

	/**
	 * 返回用户头像
	 */
	public static String get_photo(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "photo");
		return result;
	}

	/**
	 * 返回用户生日
	 */
	public static String get_birthday(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "birthday");
		return result;
	}

	/**
	 * 返回用户ID
	 */
	public static String get_uid(Context c) {
		String result = PreferencesUtils.getValueFromSPMap(c, "uid");
		return result;
	}

	/**
	 * 返回用户等级
	 */
	public static int get_level(Context c) {
		int result = PreferencesUtils.getIntFromSPMap(c, "level");
		return result;
	}

}
