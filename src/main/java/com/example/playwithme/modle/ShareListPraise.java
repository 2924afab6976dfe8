/*
 * Serializable praise entry on a shared post: who praised it and when.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

public class ShareListPraise implements Serializable{
	public String creatTime;
	public ShareListMem praiseMem;
}
