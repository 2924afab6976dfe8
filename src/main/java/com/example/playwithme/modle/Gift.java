/*
 * Holds the list of available gifts as GiftList entries.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class Gift {
	public ArrayList<GiftList> results;
}
