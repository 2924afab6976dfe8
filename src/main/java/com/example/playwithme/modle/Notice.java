/*
 * Pairs one page of paging data with NoticeList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Notice {
	public PageData page;
	public ArrayList<NoticeList> results;
}
