// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Orders, e-coupons and gifts (seed "orders": "type" 1/2/3 is the kind, "status" the list tab,
 * "orderStatus" the detail code). Lists come newest first, ten a page.
 */
class OrderActions {

	static void register(Map<String, ShopServer.Action> m) {
		m.put("myOrderList", OrderActions::orderList);
		m.put("orderDetail", OrderActions::orderDetail);
		m.put("editExpress", OrderActions::editExpress);
		m.put("searchOrder", OrderActions::searchOrder);
		m.put("getUserHistoryOrderList", OrderActions::historyList);
	}

	private static JsonObject orderList(JsonObject req, ShopData data) {
		int type = ShopData.num(req, "type"), status = ShopData.num(req, "status");
		return page(req, data, o -> ShopData.num(o, "type") == type && ShopData.num(o, "status") == status);
	}

	private static JsonObject historyList(JsonObject req, ShopData data) {
		int buyer = ShopData.num(req, "buyerUserId");
		return page(req, data, o -> ShopData.num(o, "buyerUserId") == buyer);
	}

	private static JsonObject searchOrder(JsonObject req, ShopData data) {
		int mode = ShopData.num(req, "mode"), field = ShopData.num(req, "type");
		int kind = mode == 1 || mode == 2 ? mode : 3;
		String key = ShopData.decoded(req, "keyword");
		String from = ShopData.str(req, "startTime"), to = ShopData.str(req, "endTime");
		if (field != 5 && (key == null || key.isEmpty())) {
			return ShopData.fail("请输入搜索内容");
		}
		return page(req, data, o -> ShopData.num(o, "type") == kind && (field == 5
				? (from == null || day(o).compareTo(from) >= 0) && (to == null || day(o).compareTo(to) <= 0)
				: matches(o, field, key, data)));
	}

	private static String day(JsonObject o) {
		return ShopData.str(o, "orderTime").substring(0, 10);
	}

	/** Field 1 receiver, 2 phone, 3 an event (promotion) name, 4 a product name of the line items. */
	private static boolean matches(JsonObject o, int field, String key, ShopData data) {
		if (field == 1 || field == 2) {
			String v = ShopData.str(o, field == 1 ? "buyerName" : "buyerPhone");
			return v != null && v.contains(key);
		}
		for (JsonElement e : items(o)) {
			JsonObject line = e.getAsJsonObject();
			JsonObject p = field == 3 ? data.find("promotions", "promotionId", ShopData.num(line, "promotionId")) : line;
			String v = p == null ? null : ShopData.str(p, field == 3 ? "promotionName" : "masterName");
			if (v != null && v.contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static JsonArray items(JsonObject o) {
		return o.has("promotionItems") ? o.getAsJsonArray("promotionItems") : new JsonArray();
	}

	/** A page of the store's orders that pass the test, newest first, as OrderListItem rows. */
	private static JsonObject page(JsonObject req, ShopData data, Predicate<JsonObject> test) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : data.where("orders", "storeId", ShopData.num(req, "storeId"))) {
			if (test.test(o)) {
				JsonObject r = ShopData.pick(o, "orderNumber", "orderTime", "buyerName", "orderPrice", "feePayable",
						"orderMobile", "orderStatus");
				r.add("orderType", o.get("type"));
				JsonArray items = items(o);
				if (items.size() > 0) {
					r.add("masterName", items.get(0).getAsJsonObject().get("masterName"));
					r.add("listUrl", items.get(0).getAsJsonObject().get("listUrl"));
				}
				rows.add(r);
			}
		}
		rows.sort(Comparator.comparing((JsonObject r) -> ShopData.str(r, "orderTime")).reversed());
		return ShopData.page("orderItems", rows, req, 10);
	}

	private static JsonObject find(JsonObject req, ShopData data) {
		for (JsonObject o : data.where("orders", "storeId", ShopData.num(req, "storeId"))) {
			if (o.get("orderNumber").getAsString().equals(ShopData.str(req, "orderNumber"))) {
				return o;
			}
		}
		return null;
	}

	private static String couriers(JsonObject req, ShopData data) {
		return ShopData.str(data.find("stores", "storeId", ShopData.num(req, "storeId")), "logisticsCompany");
	}

	private static JsonObject orderDetail(JsonObject req, ShopData data) {
		JsonObject o = find(req, data);
		if (o == null || ShopData.num(o, "type") != ShopData.num(req, "type")) {
			return ShopData.fail("订单不存在");
		}
		JsonObject item = o.deepCopy();
		item.addProperty("logisticsCompany", couriers(req, data));
		item.add("promotionItems", items(o));
		JsonObject reply = ShopData.ok();
		reply.add("orderItem", item);
		return reply;
	}

	/** Saves the courier (index into the store's list), its number and a note; a to-ship order is then shipped. */
	private static JsonObject editExpress(JsonObject req, ShopData data) {
		JsonObject o = find(req, data);
		if (o == null) {
			return ShopData.fail("订单不存在");
		}
		String[] list = couriers(req, data).split(",");
		int express = ShopData.num(req, "express");
		String no = ShopData.str(req, "expressNumber");
		if (ShopData.num(o, "canBeShipped") != 1) {
			return ShopData.fail("该订单不能发货");
		}
		if (express <= 0 || express >= list.length) {
			return ShopData.fail("请选择快递公司");
		}
		if (no == null || no.isEmpty()) {
			return ShopData.fail("请输入快递单号");
		}
		o.addProperty("logisticsName", list[express]);
		o.addProperty("logisticsNo", no);
		o.addProperty("remark", ShopData.str(req, "note"));
		if (ShopData.num(o, "orderStatus") == 2) {
			o.addProperty("orderStatus", 3);
			o.addProperty("develiverTime", ShopData.now());
			if (ShopData.num(o, "type") == 1) {
				o.addProperty("status", 3);
			}
		}
		return ShopData.ok();
	}
}
