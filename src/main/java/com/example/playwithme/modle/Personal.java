/*
 * Holds a list of PersonalList entries, with no paging data.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Personal {
	public ArrayList<PersonalList> results;
}
