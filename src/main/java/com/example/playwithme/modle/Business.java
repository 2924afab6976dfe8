/*
 * Pairs one page of paging data with a list of BusinessList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Business {
	public PageData page;// 分页
	public ArrayList<BusinessList> results;
}
