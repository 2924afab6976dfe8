/*
 * Wraps a single NearActivityItem in the field item, nothing else.
 */
package com.example.playwithme.modle;

public class NearActivity {
	public NearActivityItem item;
}
