/*
 * Page of share entries parsed from a server response, with paging data.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Share {
	public ArrayList<ShareList> results;
	public PageData page;
}
