/*
 * Page of star entries from a server response, with paging data.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

/**
 *明星列表
 */
public class Star {
	public ArrayList<StarList> results;
	public PageData page;
}
