/*
 * Models one shared post for display, with its author, text, images, comments, praise entries and
 * a grid adapter slot. Getters turn stored raw values into display strings: a time relative to
 * now, praiser nicknames joined with "、", and a photo URL built from server configuration.
 */
package com.example.playwithme.play_what.play_group.msquirrel.bean;

import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.play_what.play_group.msquirrel.adapter.MyGridAdapter;
import com.example.playwithme.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class UserInfo {
	private String userId;
	private String nickName;
	private String place;
	private String content;
	public MyGridAdapter adapter;
	public Object tv_praise;
	private List<UserImgs> shareNewsImgVos;
	public List<Coment> shareNewsComms;
	public List<Coment> shareNewsPraiseVos;
	private String time;
	private String photo;
	public String id;

	public String getnickName() {
		return nickName;
	}

	public void setnickName(String nickName) {
		this.nickName = nickName;
	}

	public List<UserImgs> getshareNewsImgVos() {
		return shareNewsImgVos;
	}

	public void setshareNewsImgVos(List<UserImgs> images) {
		this.shareNewsImgVos = images;
	}

	public List<Coment> getshareNewsComms() {
		return shareNewsComms;
	}

	/**
	 * Parses the stored timestamp and formats it against the current moment; if either step
	 * throws, the trace is printed and "" is returned, while getTime2 gives the raw value.
	 */
	public String getTime() {
		String time = "";
		try {
			time = TimeUtil.getTimeStr(TimeUtil.ConverToDate(this.time), new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	public String getTime2() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getPrise() {
		String prises = "";
		// An item without a praise list, like an empty list, gives "".
		if (shareNewsPraiseVos == null) {
			return prises;
		}
		// Two entries, A and B, give "A、B", because the separator is skipped after the last one.
		for (int i = 0; i < shareNewsPraiseVos.size(); i++) {
			prises = prises + shareNewsPraiseVos.get(i).nickName;
			if (i < shareNewsPraiseVos.size() - 1) {
				prises += "、";
			}
		}
		return prises;
	}

	public String getPhoto() {
		if (photo != null&&photo.indexOf("drawable://")<0) {
			return UrlConfig.IP + UrlConfig.DOWN_PHOTO + photo;
		} else {
			return "drawable://2130837690";
		}
	}

}
