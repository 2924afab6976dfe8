/*
 * Pairs one page of paging data with a list of ApplySignList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class ApplySign {
	public PageData page;
	public ArrayList<ApplySignList> results;
}
