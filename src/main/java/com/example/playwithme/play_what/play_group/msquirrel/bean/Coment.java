/*
 * Plain holder pairing a comment's text with its author's nickname.
 */
package com.example.playwithme.play_what.play_group.msquirrel.bean;

/**
 * @function 评论文体
 * 
 */
public class Coment {
	public String content;
	public String nickName;
}
