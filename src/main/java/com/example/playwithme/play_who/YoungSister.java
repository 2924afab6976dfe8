/*
 * Holds one nearby player as Gson fills it from the server's results array, and supplies map
 * coordinates, a photo address and a display name with fallbacks.
 */
package com.example.playwithme.play_who;

import com.amap.api.maps2d.model.LatLng;
import com.example.playwithme.config.UrlConfig;

public class YoungSister {
	public  String  id;//玩家Id
	public  float level;//等级
	public  int age;//年龄
	public  double longitude;//经度
	private String nickName;//别名
	public  double latitude;//纬度
	public  String introduce;//简介
	public  String account;//账号
	public  String hobby;//兴趣爱好
	public  String birthday;//出生日期
	public  int playType;//陪玩类型
	private String photo;//头像
	/**
	 * Gson creates the object through the implicit no-argument constructor, so -1 stays when the
	 * JSON has no such field.
	 */
	public  int merchantTypeId=-1;
	
	
	
	/**
	 * 获取此商家的位置坐标
	 * @return latLng
	 */
	public LatLng get_latLng(){
		// LatLng takes latitude first, then longitude.
		return new LatLng(latitude, longitude);
	}
	
	public String getPhoto() {
		// Joins server address, download path and file name; without a photo it returns a fixed
		// drawable URI that the image loader can read.
		return  photo!=null?(UrlConfig.IP+UrlConfig.DOWN_PHOTO+"/"+photo):"drawable://2130837690";
	}
	public String getName() {
		// Map markers and list rows show this name, which falls back to "未知" when no nickname is
		// set.
		return  nickName==null?"未知":nickName;
		
	}
	
	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	

	public float getLevel() {
		return level;
	}


	public void setLevel(float level) {
		this.level = level;
	}


	

	public String getIntroduce() {
		return introduce;
	}


	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public double getLongitude() {
		return longitude;
	}


	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public double getLatitude() {
		return latitude;
	}


	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	public void setPhoto(String photo) {
		   this.photo=photo;
	  }

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}
	
}
