// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Store overview, sales charts, top ten, sale monitor, shop page. Figures come from the store's paid
 * orders (those with a payTime): sales sum orderPrice, users are distinct buyers, a new member is a
 * buyer whose first paid order at the store falls in the period.
 */
class StatsActions {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(Map<String, ShopServer.Action> m) {
		m.put("myShopInfoByUserId", StatsActions::storeInfo);
		m.put("getSalechart", StatsActions::saleChart);
		m.put("onDealOrder", StatsActions::topTen);
		m.put("myDistributionEvent", StatsActions::distribution);
	}

	/** The store's orders with a payTime. */
	private static List<JsonObject> paid(ShopData data, int storeId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : data.where("orders", "storeId", storeId)) {
			if (ShopData.str(o, "payTime") != null) {
				out.add(o);
			}
		}
		return out;
	}

	private static LocalDateTime time(JsonObject order) {
		return LocalDateTime.parse(ShopData.str(order, "orderTime"), TIME);
	}

	/** {sales in fen, orders, buyers, new members} of the paid orders placed in [from, to). */
	private static int[] figures(List<JsonObject> paid, LocalDateTime from, LocalDateTime to) {
		Map<Integer, LocalDateTime> first = new HashMap<>();
		for (JsonObject o : paid) {
			first.merge(ShopData.num(o, "buyerUserId"), time(o), (a, b) -> a.isBefore(b) ? a : b);
		}
		int sum = 0, count = 0;
		Set<Integer> buyers = new HashSet<>();
		for (JsonObject o : paid) {
			if (!time(o).isBefore(from) && time(o).isBefore(to)) {
				sum += ShopData.num(o, "orderPrice");
				count++;
				buyers.add(ShopData.num(o, "buyerUserId"));
			}
		}
		int fresh = 0;
		for (LocalDateTime t : first.values()) {
			if (!t.isBefore(from) && t.isBefore(to)) {
				fresh++;
			}
		}
		return new int[] { sum, count, buyers.size(), fresh };
	}

	private static int perHead(int[] f) {
		return f[2] == 0 ? 0 : Math.round((float) f[0] / f[2]);
	}

	/** The buckets of a period, as n+1 bounds: unit 1 twelve months, 2 thirty days, 3 seven days, 4 forty-eight hours. */
	private static List<LocalDateTime> bounds(int unit) {
		LocalDateTime today = LocalDate.now().atStartOfDay();
		List<LocalDateTime> b = new ArrayList<>();
		for (int i = unit == 1 ? 11 : unit == 2 ? 29 : unit == 3 ? 6 : 47; i >= -1; i--) {
			b.add(unit == 1 ? today.withDayOfMonth(1).minusMonths(i)
					: unit == 4 ? LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).minusHours(i) : today.minusDays(i));
		}
		return b;
	}

	private static String label(int unit, LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern(unit == 1 ? "M月" : unit == 4 ? "HH时" : "MM-dd"));
	}

	private static JsonObject storeInfo(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		JsonObject account = data.find("accounts", "userId", ShopData.num(req, "userId"));
		JsonObject store = data.find("stores", "storeId", storeId);
		if (account == null || store == null || ShopData.num(account, "storeId") != storeId) {
			return ShopData.fail("无权查看该店铺");
		}
		List<JsonObject> paid = paid(data, storeId);
		LocalDateTime today = LocalDate.now().atStartOfDay();
		int[] f = figures(paid, today.minusDays(1), today.plusDays(1));
		JsonObject survey = new JsonObject();
		survey.addProperty("orderSum", f[0]);
		survey.addProperty("orderCount", f[1]);
		survey.addProperty("averageSpend", perHead(f));
		survey.addProperty("activeUserCount", f[2]);
		survey.addProperty("newUserCount", f[3]);
		JsonArray chart = new JsonArray();
		List<LocalDateTime> b = bounds(3);
		for (int i = 0; i + 1 < b.size(); i++) {
			chart.add(point(label(3, b.get(i)), figures(paid, b.get(i), b.get(i + 1))[0]));
		}
		survey.add("chartData", chart);
		JsonObject o = ShopData.ok();
		o.add("storeSurveyItem", survey);
		o.addProperty("browseShop", data.site + ShopData.str(store, "browseShop"));
		return o;
	}

	private static JsonObject point(String label, Number value) {
		JsonObject p = new JsonObject();
		p.addProperty("data", label);
		p.addProperty("value", value);
		return p;
	}

	/** type 1 sales (yuan), 2 orders, 5 buyers, 6 new members, 7 spend per head (yuan). */
	private static JsonObject saleChart(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId"), type = ShopData.num(req, "type"), unit = ShopData.num(req, "unit");
		if (data.find("stores", "storeId", storeId) == null) {
			return ShopData.fail("店铺不存在");
		}
		if (!List.of(1, 2, 5, 6, 7).contains(type) || unit < 1 || unit > 4) {
			return ShopData.fail("不支持的统计");
		}
		List<JsonObject> paid = paid(data, storeId);
		List<LocalDateTime> b = bounds(unit);
		JsonArray chart = new JsonArray();
		for (int i = 0; i + 1 < b.size(); i++) {
			int[] f = figures(paid, b.get(i), b.get(i + 1));
			Number v = type == 1 ? (Number) (f[0] / 100.0) : type == 7 ? (Number) (perHead(f) / 100.0) : (Number) f[type == 2 ? 1 : type == 5 ? 2 : 3];
			chart.add(point(label(unit, b.get(i)), v));
		}
		JsonObject o = ShopData.ok();
		o.add("chartData", chart);
		return o;
	}

	/** type 1: promotions by units sold; type 2: by number of orders. The ten first. */
	private static JsonObject topTen(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId"), type = ShopData.num(req, "type");
		if (data.find("stores", "storeId", storeId) == null) {
			return ShopData.fail("店铺不存在");
		}
		if (type != 1 && type != 2) {
			return ShopData.fail("不支持的排行");
		}
		Map<Integer, JsonObject> rank = new HashMap<>();
		for (JsonObject o : paid(data, storeId)) {
			Set<Integer> inOrder = new HashSet<>();
			for (JsonElement e : o.getAsJsonArray("promotionItems")) {
				JsonObject line = e.getAsJsonObject();
				int id = ShopData.num(line, "promotionId");
				JsonObject item = rank.computeIfAbsent(id, k -> ShopData.pick(line, "promotionId", "masterName", "listUrl"));
				if (type == 1 || inOrder.add(id)) {
					item.addProperty("saleCount", ShopData.num(item, "saleCount") + (type == 1 ? ShopData.num(line, "totalCount") : 1));
				}
			}
		}
		List<JsonObject> items = new ArrayList<>(rank.values());
		items.sort((x, y) -> x.get("saleCount").getAsInt() != y.get("saleCount").getAsInt()
				? y.get("saleCount").getAsInt() - x.get("saleCount").getAsInt()
				: x.get("promotionId").getAsInt() - y.get("promotionId").getAsInt());
		JsonArray top = new JsonArray();
		items.stream().limit(10).forEach(top::add);
		JsonObject o = ShopData.ok();
		o.add("sellItems", top);
		return o;
	}

	private static boolean matches(JsonObject row, String field, String filter) {
		return filter == null || filter.isEmpty() || ShopData.str(row, field).contains(filter);
	}

	/** The store's promotions other stores distribute, filtered by distributor, promotion and product name. */
	private static JsonObject distribution(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		if (data.find("stores", "storeId", storeId) == null) {
			return ShopData.fail("店铺不存在");
		}
		List<JsonObject> items = new ArrayList<>();
		Set<String> stores = new HashSet<>(), products = new HashSet<>();
		Set<Integer> promotions = new HashSet<>();
		for (JsonObject row : data.where("distributions", "storeId", storeId)) {
			JsonObject promotion = data.find("promotions", "promotionId", ShopData.num(row, "promotionId"));
			if (matches(row, "storeName", ShopData.decoded(req, "filterStoreName"))
					&& matches(promotion, "promotionName", ShopData.decoded(req, "filterPromotionName"))
					&& matches(row, "productName", ShopData.decoded(req, "filterProductName"))) {
				JsonObject item = ShopData.pick(row, "promotionId", "poolId", "joinId", "storeName", "priceMin", "priceMax");
				for (Map.Entry<String, JsonElement> e : ShopData.pick(promotion, "promotionName", "masterName", "listUrl").entrySet()) {
					item.add(e.getKey(), e.getValue());
				}
				items.add(item);
				stores.add(ShopData.str(row, "storeName"));
				products.add(ShopData.str(row, "productName"));
				promotions.add(ShopData.num(row, "promotionId"));
			}
		}
		JsonObject o = ShopData.page("poolItems", items, req, 10);
		o.addProperty("distributionCount", stores.size());
		o.addProperty("productCount", products.size());
		o.addProperty("promotionCount", promotions.size());
		return o;
	}

	/** The HTML page of the store whose browseShop is this path, or null. */
	static String shopPage(ShopData data, String path) {
		for (JsonElement e : data.list("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (path.equals(ShopData.str(store, "browseShop"))) {
				StringBuilder list = new StringBuilder();
				JsonArray pictures = new JsonArray();
				for (JsonObject p : data.where("promotions", "storeId", ShopData.num(store, "storeId"))) {
					list.append(String.format("<li>%s ￥%.2f</li>", ShopData.str(p, "masterName"), ShopData.num(p, "couponFee") / 100.0));
					pictures.add(p.get("listUrl"));
				}
				return String.format("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title>"
						+ "<script>var activity = {list_url: %s};</script></head><body><h1>%1$s</h1><p>%s</p><ul>%s</ul></body></html>",
						ShopData.str(store, "storeName"), pictures, ShopData.str(store, "brief"), list);
			}
		}
		return null;
	}
}
