/*
 * Wraps a single OrderList in the field item, nothing else.
 */
package com.example.playwithme.modle;

public class OrderDetail {

	public OrderList item;
}
