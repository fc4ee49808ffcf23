/*
 * Holds a user's id, username and portrait; with no setters or constructor taking values, a fresh
 * instance reads id 0 and null strings.
 */
package com.veltavel.flyelephant.model;

public class User {

	private int id;
	private String username;
	private String portrait;

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getPortrait() {
		return portrait;
	}
}
