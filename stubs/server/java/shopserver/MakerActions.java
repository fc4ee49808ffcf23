package shopserver;

import java.util.Map;

/** Makers, profit-share grades, ranking. */
class MakerActions {

	static void register(Map<String, ShopServer.Action> m) {
	}
}
