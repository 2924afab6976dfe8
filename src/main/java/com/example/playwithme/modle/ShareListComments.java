/*
 * Serializable comment on a shared post, holding its text, time and author.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

public class ShareListComments implements Serializable{
	public String content;
	public String creatTime;
	public String createMemberName;
	public ShareListMem createMem;
}
