/*
 * Holds one Serializable gift order with payment, pickup and withdrawal codes, its detail lines
 * and both members.
 */
package com.example.playwithme.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderList  implements Serializable{
	public int id;
	public int payStatus;// 付款状态 1：代付款 2：已付款
	public int status; // 领取状态 1：代领取 2：已领取
	public int castStatus; // 0:未提现 1: 提现中 2: 已提现
	public String createTime;
	public String invoiceNumber; // 订单编号
	public double totalPaid;
	public ArrayList<OrderDetailList> detailList;
	public ShareListMem createMember;
	public ShareListMem toMember;

	/**
	 * Reads castStatus, not status: 0 means not withdrawn, 1 withdrawing, and any other value
	 * withdrawn.
	 */
	public String getStatus() {
		if (castStatus == 0) {
			return "未提现";
		} else if (castStatus == 1) {
			return "提现中";
		} else {
			return "已提现";
		}
	}
}
