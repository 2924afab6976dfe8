/*
 * Holds the list of PhotoList images shown for one photo detail.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class PhotoDetail {
	public ArrayList<PhotoList> images;
}
