/*
 * Pairs one page of paging data with a list of ChatLogList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class ChatLog {
	public PageData page; // 分页
	public ArrayList<ChatLogList> results;

}
