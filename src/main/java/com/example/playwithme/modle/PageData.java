/*
 * Holds paging state: current page number, next page number and hasNext flag.
 */
package com.example.playwithme.modle;

public class PageData {
	public int pageNo;
	public int nextPage;
	public boolean hasNext;
}
