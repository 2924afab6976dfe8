/*
 * Holds one booking with a merchant, a member and a status code.
 */
package com.example.playwithme.modle;

public class AppointBusinessList {
	public int id;
	public AppointClient client;
	public String appointTime;
	public int allPerson;
	public String telephone;
	public AppointClientMems mem;
	public int status;

	/**
	 * Maps 1 to pending confirmation and 2 to confirmed; every other value, including 0, reads as
	 * cancelled.
	 */
	public String getStatus() {
		if (status == 1) {
			return "待确认";
		} else if (status == 2) {
			return "已确认";
		} else {
			return "已取消";
		}
	}
}
