/*
 * Holds a single int code, which is 0 until setCode is called.
 */
package com.veltavel.flyelephant.model;

public class Status {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
