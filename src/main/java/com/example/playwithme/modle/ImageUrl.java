/*
 * Holds one image reference in the single field orginalUrl.
 */
package com.example.playwithme.modle;

public class ImageUrl {
	public String orginalUrl;
}
