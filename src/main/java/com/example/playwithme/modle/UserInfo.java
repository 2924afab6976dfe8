/*
 * Wrapper around a user's profile detail as parsed from a server response.
 */
package com.example.playwithme.modle;

public class UserInfo {
	public UserInfoDetail detail;
}
