/*
 * Pairs one page of paging data with AppointBusinessList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class AppointBusiness {
	public PageData page;
	public ArrayList<AppointBusinessList> results;
}
