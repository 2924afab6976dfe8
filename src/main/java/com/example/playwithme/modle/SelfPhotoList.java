/*
 * Holds a member's photos and profile summary, with age exposed as text.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class SelfPhotoList {
	public int level;
	public String id;
	public String nickName;
	public ArrayList<SelfPhotoVos> selfPhotoVos;
	private String age;
	public String introduce;

	public String getAge() {
		// A null age is replaced by "0" in the field itself, so every later call also returns "0".
		if (age == null) {
			age = "0";
		}
		return age;
	}
}
