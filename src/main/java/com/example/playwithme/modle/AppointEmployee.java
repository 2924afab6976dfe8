/*
 * Pairs one page of paging data with AppointEmployeeList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class AppointEmployee {
	public PageData page;
	public ArrayList<AppointEmployeeList> results;
}
