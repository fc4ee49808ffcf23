// Stand-in for the network library's (com.sea_monster.core) error for a reply that cannot be parsed.
package com.sea_monster.core.exception;

public class ParseException extends BaseException {

	public ParseException(Throwable cause) {
		super(cause);
	}
}
