/*
 * Wraps a single BusinessDetailItem in the field item, nothing else.
 */
package com.example.playwithme.modle;

public class BusinessDetail {
	public BusinessDetailItem item;
}
