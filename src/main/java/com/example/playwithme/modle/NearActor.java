/*
 * Pairs one page of paging data with NearActorList results.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class NearActor {
	public PageData page;
	public ArrayList<NearActorList> results;
}
