/*
 * Holds a Serializable merchant summary with name, address and distance.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

public class ClientItem implements Serializable {
	public int id;
	public String name;
	public String shortName;
	public String address;
	public int distance;
}
