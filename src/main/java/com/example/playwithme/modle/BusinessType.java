/*
 * Holds the list of merchant categories as BusinessTypeList entries.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class BusinessType {
	public ArrayList<BusinessTypeList> results;

}
