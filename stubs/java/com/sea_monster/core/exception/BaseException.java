// Stand-in for the network library's (com.sea_monster.core) base of its exceptions.
package com.sea_monster.core.exception;

public class BaseException extends Exception {

	public BaseException() {
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}
