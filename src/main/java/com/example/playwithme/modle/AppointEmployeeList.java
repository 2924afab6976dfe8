/*
 * Holds one invitation between two members with a status code.
 */
package com.example.playwithme.modle;

public class AppointEmployeeList {
	public int id;
	public AppointClientMems toMember;
	public AppointClientMems fromMember;
	public int status;
	public String createTime;

	/**
	 * 1 is pending, 2 accepted, 3 cancelled; any other value, 0 included, falls through to
	 * refused.
	 */
	public String getStatus() {
		if (status == 1) {
			return "待确认";
		} else if (status == 2) {
			return "已接受";
		} else if (status == 3) {
			return "已取消";
		} else {
			return "已拒绝";
		}
	}
}
