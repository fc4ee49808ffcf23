// Stand-in for the network library's (com.sea_monster.core) internal error.
package com.sea_monster.core.exception;

public class InternalException extends BaseException {
}
