/*
 * Wraps a single ActivityDetailItem in the field item, nothing else.
 */
package com.example.playwithme.modle;

public class ActivityDetail {
	public ActivityDetailItem item;
}
