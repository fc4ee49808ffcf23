package shopserver;

import java.util.Map;

/** E-tickets: verify and redeem. */
class ScanActions {

	static void register(Map<String, ShopServer.Action> m) {
	}
}
