package shopserver;

import java.util.Map;

/** Orders, e-coupons and gifts. */
class OrderActions {

	static void register(Map<String, ShopServer.Action> m) {
	}
}
