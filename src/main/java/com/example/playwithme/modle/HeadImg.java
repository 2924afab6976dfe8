/*
 * Holds one avatar's ID and its URL as plain strings.
 */
package com.example.playwithme.modle;

public class HeadImg {
	public String id; // 头像ID
	public String url; // 头像Url地址
}
