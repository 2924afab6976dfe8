/*
 * Holds a reply whose success flag and message are both plain strings.
 */
package com.example.playwithme.modle;

/**
 * 点赞信息
 */
public class PriseData {


	public String success;
	public String message;
}
