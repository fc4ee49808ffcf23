package shopserver;

import java.util.Map;

/** Products, events, the sale market, joins and approvals. */
class ProductActions {

	static void register(Map<String, ShopServer.Action> m) {
	}
}
