/*
 * Holds one entry with an ID, a logo address and an introduction.
 */
package com.example.playwithme.modle;

public class PersonalList {
	public int id;
	public String logo; // logo地址
	public String introduction; //商家简介
}
