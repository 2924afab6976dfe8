/*
 * Serializable record of one shared post: its text, creation time and author, with the attached
 * images, comments and praise lists.
 */
package com.example.playwithme.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *分享列表
 */
public class ShareList implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String createTime;
	public String shareContent;
	public ShareListMem createMem;
	public ArrayList<ShareListImage> images;
	public ArrayList<ShareListComments> comments;
	public ArrayList<ShareListPraise> praise;
}
