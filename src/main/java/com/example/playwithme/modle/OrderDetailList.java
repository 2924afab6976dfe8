/*
 * Holds one Serializable order line: gift name, price, quantity, gift image.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

public class OrderDetailList implements Serializable {
	public String giftName; // 礼物名称
	public double price;
	public int quantity;
	public OrderGift giftItem;
}
