/*
 * Holds a nickname and comment text in two private fields without accessors.
 */
package com.example.playwithme.play_what.play_group.msquirrel.bean;

public class Comment {
	/**
	 * 用户昵称
	 */
	private String nickname;
	/**
	 * 评论内容
	 */
	private String content;
}
