// Stand-in for the network library's (com.sea_monster.core) reply callback of a request.
package com.sea_monster.core.network;

import com.sea_monster.core.exception.BaseException;

public interface ApiCallback {

	void onComplete(AbstractHttpRequest request, Object obj);

	void onFailure(AbstractHttpRequest request, BaseException e);
}
