package shopserver;

import java.util.Map;

/** Customer care: comments, group send, push, promotions to push. */
class CareActions {

	static void register(Map<String, ShopServer.Action> m) {
	}
}
