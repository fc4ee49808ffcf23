// Stand-in for the network library's (com.sea_monster.core) progress callback, passed to parsers.
package com.sea_monster.core.network;

public interface StatusCallback<T> {
}
