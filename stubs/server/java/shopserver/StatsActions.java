package shopserver;

import java.util.Map;

/** Store overview, sales charts, top ten, sale monitor, shop page. */
class StatsActions {

	static void register(Map<String, ShopServer.Action> m) {
	}
}
