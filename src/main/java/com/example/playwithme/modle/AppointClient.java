/*
 * Holds a merchant record with contact, location and member list; getLogo prefixes the stored logo
 * name with UrlConfig.IP and UrlConfig.ADD, and distance is an int here.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.util.ArrayList;

public class AppointClient {
	public int id;
	public String logo;
	public String name;
	public String shortName;
	public String address;
	public String telphone;
	public String introduction;
	public int distance;
	public float longitude;
	public float latitude;
	public ArrayList<AppointClientMems> mems;

	public String getLogo() {
		return UrlConfig.IP + UrlConfig.ADD + logo;
	}
}
