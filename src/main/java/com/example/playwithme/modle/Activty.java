/*
 * Pairs one page of paging data with a list of ActivtyList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Activty {
	public PageData page; // 分页
	public ArrayList<ActivtyList> results;
}
