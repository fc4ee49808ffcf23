// Stand-in for the network library's (com.sea_monster.core) request type, handed back to an ApiCallback.
package com.sea_monster.core.network;

public abstract class AbstractHttpRequest {
}
