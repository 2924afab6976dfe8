/*
 * Pairs a role type code with a PhotoDetail holding image lists.
 */
package com.example.playwithme.modle;

public class Photo {
	public int roleType; // 角色类型
	public PhotoDetail detail;
}
