/*
 * Pairs one page of paging data with a list of OrderList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Order {
	public PageData page; // 分页
	public ArrayList<OrderList> results;
}
