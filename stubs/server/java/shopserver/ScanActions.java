// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** E-tickets: verify and redeem. A ticket's code is the number of its e-coupon order. */
class ScanActions {

	static void register(Map<String, ShopServer.Action> m) {
		m.put("verifyQrCode", ScanActions::verifyQrCode);
		m.put("confirmQrCode", ScanActions::confirmQrCode);
	}

	/** The verifying store's ticket with the requested code, or null. */
	private static JsonObject ticket(JsonObject req, ShopData data) {
		for (JsonObject t : data.where("etickets", "storeId", ShopData.num(req, "verifyStoreId"))) {
			if (ShopData.str(t, "eticketNo").equals(ShopData.str(req, "eticketNo"))) {
				return t;
			}
		}
		return null;
	}

	/** 1 unused, 2 used, 3 expired; an unused ticket past its expiry time is expired. */
	private static int status(JsonObject t) {
		int s = ShopData.num(t, "status");
		return s == 1 && ShopData.str(t, "expireTime").compareTo(ShopData.now()) < 0 ? 3 : s;
	}

	static JsonObject verifyQrCode(JsonObject req, ShopData data) {
		JsonObject t = ticket(req, data);
		if (t == null) {
			return ShopData.fail("券号不存在");
		}
		JsonObject o = ShopData.ok();
		o.addProperty("barCode", ShopData.str(t, "eticketNo"));
		o.addProperty("status", status(t));
		o.addProperty("price", ShopData.num(t, "price"));
		o.addProperty("quantity", ShopData.num(t, "quantity"));
		o.addProperty("promotionName",
				ShopData.str(data.find("promotions", "promotionId", ShopData.num(t, "promotionId")), "promotionName"));
		o.addProperty("startTimeStr", ShopData.str(t, "startTime"));
		o.addProperty("expireTimeStr", ShopData.str(t, "expireTime"));
		return o;
	}

	/** Redeems an unused ticket and marks its e-coupon order used; result 2 already used, 3 expired. */
	static JsonObject confirmQrCode(JsonObject req, ShopData data) {
		JsonObject t = ticket(req, data);
		if (t == null) {
			return ShopData.fail("券号不存在");
		}
		int s = status(t);
		if (s != 1) {
			JsonObject o = ShopData.fail(s == 2 ? "电子券已经被使用" : "电子券已经过期");
			o.addProperty("result", s);
			return o;
		}
		String now = ShopData.now();
		for (JsonElement e : data.list("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (t.get("eticketNo").equals(order.get("orderNumber"))) {
				order.addProperty("status", 2);
				order.addProperty("orderStatus", 2);
				order.addProperty("useTime", now);
			}
		}
		t.addProperty("status", 2);
		return ShopData.ok();
	}
}
