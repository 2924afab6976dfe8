/*
 * Holds the name of one hobby as a single string field.
 */
package com.example.playwithme.modle;

public class HobbyName {
	public String name; // 爱好名称
}
