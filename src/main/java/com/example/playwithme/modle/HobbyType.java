/*
 * Holds the list of hobby names as HobbyName entries.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class HobbyType {
	public ArrayList<HobbyName> results;
}
