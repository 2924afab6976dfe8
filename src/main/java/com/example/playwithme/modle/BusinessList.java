/*
 * Holds one merchant row of a list and derives its logo address and a distance label.
 */
package com.example.playwithme.modle;

import com.example.playwithme.config.UrlConfig;

import java.text.DecimalFormat;

public class BusinessList {
	public int id;
	public String logo;
	public String name;
	public String shortName;
	public String address;
	public float distance;
	public String type;
	public String merchantType;

	/**
	 * Metres over 1000 with up to two decimals: 2500 gives 2.5km and 1234 gives 1.23km.
	 */
	public String getDistance() {
		DecimalFormat df2 = new DecimalFormat("##.##"); 
		return df2.format(distance / 1000) + "km";
	}

	public String getLogo() {
		return UrlConfig.IP + UrlConfig.ADD + logo;
	}
}
