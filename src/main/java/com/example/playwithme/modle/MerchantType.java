/*
 * Holds one merchant category ID and name, with statue starting out true.
 */
package com.example.playwithme.modle;

public class MerchantType {
	public int id; // 商家类型ID
	public String name; // 商家类型名称
	public boolean statue=true;
}
