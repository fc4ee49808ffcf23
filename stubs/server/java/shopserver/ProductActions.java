// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Products, events, the sale market, joins and approvals. Seed: "products" and "promotions" (each with
 * its store and category "tags"), "pools" (an item of type 1 product / 2 event offered to other stores,
 * its joining window and "termsId"), "joinTerms" (cycle, levels, sales rewards) and "joins" (a store in a
 * pool at a level; joinState 0 awaiting approval, 1 to pay, 2 joined, 3 missed, 4 locked, 5 off shelf,
 * 6 rejected). Lists come ten a page.
 */
class ProductActions {

	private static final int REJECTED = 6;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(Map<String, ShopServer.Action> m) {
		m.put("myProductInfo", (req, d) -> own(req, d, 1, "productItems"));
		m.put("getListByType", (req, d) -> own(req, d, 2, "promotionItems"));
		m.put("getJoinProductFilterList", (req, d) -> market(req, d, 1, "productName"));
		m.put("getJoinEevntFilterList", (req, d) -> market(req, d, 2, "promotionName"));
		m.put("getProductDetail", (req, d) -> detail(req, d, 1, "pId", "productItem"));
		m.put("getPdInfoByPId", (req, d) -> detail(req, d, 2, "promotionId", "promotionItem"));
		m.put("getProductJoinInfo", ProductActions::joinInfo);
		m.put("getEventJoinInfo", ProductActions::joinInfo);
		m.put("myJoinProducttInfoByJoinId", (req, d) -> myJoin(req, d, "proJoinItem"));
		m.put("myJoinEventInfoByJoinId", (req, d) -> myJoin(req, d, "promoJoinItem"));
		m.put("submitJoin", (req, d) -> join(req, d, ShopData.num(req, "joinLevel")));
		m.put("submitProductJoin", (req, d) -> join(req, d, 0));
		m.put("submitPromotionJoin", (req, d) -> join(req, d, 0));
		m.put("payNow", ProductActions::payNow);
		m.put("approval", ProductActions::approval);
		m.put("approvalOper", ProductActions::approvalOper);
	}

	private static JsonObject item(ShopData d, int type, int id) {
		return type == 1 ? d.find("products", "productId", id) : d.find("promotions", "promotionId", id);
	}

	private static JsonObject itemOf(ShopData d, JsonObject pool) {
		return item(d, ShopData.num(pool, "type"), ShopData.num(pool, "itemId"));
	}

	private static JsonObject poolOf(ShopData d, int type, int itemId) {
		for (JsonObject p : d.where("pools", "itemId", itemId)) {
			if (ShopData.num(p, "type") == type) {
				return p;
			}
		}
		return null;
	}

	private static JsonObject terms(ShopData d, JsonObject pool) {
		return d.find("joinTerms", "termsId", ShopData.num(pool, "termsId"));
	}

	private static JsonObject level(ShopData d, JsonObject pool, int levelId) {
		for (JsonElement e : terms(d, pool).getAsJsonArray("joinLevel")) {
			if (levelId == 0 || ShopData.num(e.getAsJsonObject(), "levelId") == levelId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String storeName(ShopData d, JsonObject o) {
		return ShopData.str(d.find("stores", "storeId", ShopData.num(o, "storeId")), "storeName");
	}

	/** The store's last join in the pool, or null. */
	private static JsonObject lastJoin(ShopData d, int storeId, JsonObject pool) {
		JsonObject found = null;
		for (JsonObject j : d.where("joins", "poolId", ShopData.num(pool, "poolId"))) {
			found = ShopData.num(j, "storeId") == storeId ? j : found;
		}
		return found;
	}

	private static JsonObject activeJoin(ShopData d, int storeId, JsonObject pool) {
		JsonObject j = lastJoin(d, storeId, pool);
		return j == null || ShopData.num(j, "joinState") == REJECTED ? null : j;
	}

	private static boolean open(JsonObject pool, int storeId) {
		String today = ShopData.now().substring(0, 10);
		return ShopData.num(pool, "storeId") != storeId && ShopData.str(pool, "joinStartTime").compareTo(today) <= 0
				&& ShopData.str(pool, "joinEndTime").compareTo(today) >= 0;
	}

	private static JsonArray specs(JsonObject item) {
		return item.has("specItems") ? item.getAsJsonArray("specItems") : new JsonArray();
	}

	/** Lowest and highest spec price in fen; an event without specs costs its couponFee. */
	private static int[] prices(JsonObject item) {
		int min = Integer.MAX_VALUE, max = 0;
		for (JsonElement e : specs(item)) {
			int p = ShopData.num(e.getAsJsonObject(), "price");
			min = Math.min(min, p);
			max = Math.max(max, p);
		}
		return max == 0 ? new int[] { ShopData.num(item, "couponFee"), ShopData.num(item, "couponFee") } : new int[] { min, max };
	}

	/** A grid cell of a product or an event. */
	private static JsonObject cell(ShopData d, JsonObject item) {
		JsonObject o = ShopData.pick(item, "productId", "productName", "productUrl", "photoUrl", "promotionId",
				"promotionName", "masterName", "listUrl", "state");
		int[] p = prices(item);
		o.addProperty("priceMin", p[0]);
		o.addProperty("priceMax", p[1]);
		o.addProperty("storeName", storeName(d, item));
		return o;
	}

	private static JsonObject poolCell(ShopData d, JsonObject pool, JsonObject join) {
		JsonObject o = cell(d, itemOf(d, pool));
		o.addProperty("poolId", ShopData.num(pool, "poolId"));
		o.addProperty("joinId", join == null ? 0 : ShopData.num(join, "joinId"));
		o.addProperty("isPaidCash", join == null ? 0 : ShopData.num(join, "joinState"));
		return o;
	}

	/** Type 1 the store's own items, type 2 the items it joined (the join state as isPaidCash). */
	private static JsonObject own(JsonObject req, ShopData d, int kind, String listKey) {
		int storeId = ShopData.num(req, "storeId");
		List<JsonObject> out = new ArrayList<>();
		if (ShopData.num(req, "type") == 1) {
			for (JsonObject it : d.where(kind == 1 ? "products" : "promotions", "storeId", storeId)) {
				out.add(cell(d, it));
			}
		} else {
			for (JsonObject j : d.where("joins", "storeId", storeId)) {
				JsonObject pool = d.find("pools", "poolId", ShopData.num(j, "poolId"));
				if (ShopData.num(pool, "type") == kind && ShopData.num(j, "joinState") != REJECTED) {
					out.add(poolCell(d, pool, j));
				}
			}
		}
		return ShopData.page(listKey, out, req, 10);
	}

	/** Other stores' pools of the kind, narrowed by the filter; the listing date is the pool's start. */
	private static JsonObject market(JsonObject req, ShopData d, int kind, String nameKey) {
		int storeId = ShopData.num(req, "storeId");
		String store = ShopData.decoded(req, "storeName"), name = ShopData.decoded(req, nameKey);
		String from = ShopData.str(req, "upStartTime"), to = ShopData.str(req, "upEndTime");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject pool : d.where("pools", "type", kind)) {
			JsonObject item = itemOf(d, pool);
			int[] p = prices(item);
			String day = ShopData.str(pool, "joinStartTime");
			boolean ok = ShopData.num(pool, "storeId") != storeId
					&& (store == null || storeName(d, item).contains(store))
					&& (name == null || ShopData.str(item, kind == 1 ? "productName" : "promotionName").contains(name))
					&& (!req.has("priceMin") || p[1] >= ShopData.num(req, "priceMin"))
					&& (!req.has("priceMax") || p[0] <= ShopData.num(req, "priceMax"))
					&& (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
			for (int i = 1; i <= 3; i++) {
				ok &= !req.has("tag" + i) || item.getAsJsonArray("tags").get(i - 1).getAsInt() == ShopData.num(req, "tag" + i);
			}
			if (ok) {
				out.add(poolCell(d, pool, activeJoin(d, storeId, pool)));
			}
		}
		return ShopData.page("poolItems", out, req, 10);
	}

	/** A product or event with its pool's terms and the asking store's join (the one named, else its last). */
	private static JsonObject detail(JsonObject req, ShopData d, int kind, String idKey, String key) {
		int storeId = ShopData.num(req, "storeId");
		JsonObject item = item(d, kind, ShopData.num(req, idKey));
		if (item == null) {
			return ShopData.fail(kind == 1 ? "商品不存在" : "活动不存在");
		}
		JsonObject o = item.deepCopy();
		int id = ShopData.num(item, kind == 1 ? "productId" : "promotionId");
		String page = kind == 1 ? "product/" : "promo/";
		o.addProperty("htmlUrl", "http://shop.example/" + page + id + ".html");
		o.addProperty("storeName", storeName(d, item));
		o.add("specItems", specs(item));
		int[] p = prices(item);
		o.addProperty("priceZone", p[0] == p[1] ? String.format("%.2f", p[0] / 100f)
				: String.format("%.2f-%.2f", p[0] / 100f, p[1] / 100f));
		if (kind == 2 && ShopData.num(item, "mode") == 1) {
			o.addProperty("ticketEndTime", ShopData.str(item, "endTime"));
		}
		JsonObject pool = poolOf(d, kind, id);
		if (pool != null) {
			JsonObject join = ShopData.num(req, "joinId") > 0 ? d.find("joins", "joinId", ShopData.num(req, "joinId"))
					: lastJoin(d, storeId, pool);
			JsonArray levels = terms(d, pool).getAsJsonArray("joinLevel");
			int state = join == null ? -1 : ShopData.num(join, "joinState");
			o.addProperty("poolId", ShopData.num(pool, "poolId"));
			o.addProperty("isCanJoin", open(pool, storeId) ? 1 : 0);
			o.addProperty("isJoin", join != null && state != REJECTED ? 1 : 0);
			o.addProperty("joinState", state == REJECTED ? 2 : state == 0 ? 3 : state > 0 && state != 3 ? 1 : 0);
			o.addProperty("isNeedCheck", ShopData.num(pool, "joinApprove"));
			o.addProperty("joinDiscount", ShopData.num(levels.get(levels.size() - 1).getAsJsonObject(), "discount") + "-"
					+ ShopData.num(levels.get(0).getAsJsonObject(), "discount") + "折");
			o.add("joinMark", pool.get("joinMark"));
			o.add("joinStartTime", pool.get("joinStartTime"));
			o.add("joinEndTime", pool.get("joinEndTime"));
		}
		JsonObject r = ShopData.ok();
		r.add(key, o);
		return r;
	}

	/** The pool's terms; isJoin here is 1 when the asking store may join it now. */
	private static JsonObject joinInfo(JsonObject req, ShopData d) {
		int storeId = ShopData.num(req, "storeId");
		JsonObject pool = d.find("pools", "poolId", ShopData.num(req, "poolId"));
		if (pool == null) {
			return ShopData.fail("加盟池不存在");
		}
		JsonObject r = ShopData.ok();
		for (Map.Entry<String, JsonElement> e : terms(d, pool).entrySet()) {
			r.add(e.getKey(), e.getValue().deepCopy());
		}
		r.addProperty("joinApprove", ShopData.num(pool, "joinApprove"));
		r.addProperty("isJoin", open(pool, storeId) && activeJoin(d, storeId, pool) == null ? 1 : 0);
		return r;
	}

	private static JsonObject ownJoin(JsonObject req, ShopData d) {
		JsonObject j = d.find("joins", "joinId", ShopData.num(req, "joinId"));
		return j != null && ShopData.num(j, "storeId") == ShopData.num(req, "storeId") ? j : null;
	}

	private static String orderNo(JsonObject join) {
		return String.format("JN%d%03d", ShopData.num(join, "joinId"), ShopData.num(join, "payCount"));
	}

	private static JsonObject myJoin(JsonObject req, ShopData d, String key) {
		JsonObject j = ownJoin(req, d);
		if (j == null) {
			return ShopData.fail("加盟记录不存在");
		}
		JsonObject pool = d.find("pools", "poolId", ShopData.num(j, "poolId"));
		JsonObject terms = terms(d, pool), level = level(d, pool, ShopData.num(j, "levelId"));
		String in = ShopData.str(j, "joinInTime");
		JsonObject o = ShopData.pick(j, "joinState", "joinInTime");
		o.addProperty("joinPeriodTime", ShopData.num(terms, "joinCycle"));
		o.addProperty("statistics", ShopData.num(terms, "performance"));
		o.addProperty("joinDiscount", ShopData.num(level, "discount"));
		o.addProperty("orderFee", ShopData.num(level, "discountAmount"));
		o.addProperty("joinEndTime", LocalDateTime.parse(in, TIME).plusMonths(ShopData.num(terms, "joinCycle")).format(TIME));
		o.addProperty("joinOrderNo", orderNo(j));
		JsonArray award = new JsonArray();
		for (JsonElement e : terms.getAsJsonArray("salseReward")) {
			JsonObject a = new JsonObject();
			a.add("saleCount", e.getAsJsonObject().get("salseCount"));
			a.add("scale", e.getAsJsonObject().get("reward"));
			award.add(a);
		}
		o.add("awardInfo", award);
		JsonObject r = ShopData.ok();
		r.add(key, o);
		return r;
	}

	/**
	 * A new join at the level (0: that of the store's last join in the pool, else the first): awaiting
	 * approval when the pool asks for it, else to pay when the level has a fee, else joined.
	 */
	private static JsonObject join(JsonObject req, ShopData d, int levelId) {
		int storeId = ShopData.num(req, "storeId");
		JsonObject pool = d.find("pools", "poolId", ShopData.num(req, "poolId"));
		if (pool == null || !open(pool, storeId) || activeJoin(d, storeId, pool) != null) {
			return ShopData.fail("该商品暂不能加盟");
		}
		JsonObject last = lastJoin(d, storeId, pool);
		if (levelId == 0 && last != null) {
			levelId = ShopData.num(last, "levelId");
		}
		JsonObject level = level(d, pool, levelId);
		if (level == null) {
			return ShopData.fail("加盟等级不存在");
		}
		int fee = ShopData.num(level, "discountAmount");
		JsonObject j = new JsonObject();
		j.addProperty("joinId", ShopData.nextId(d.list("joins"), "joinId"));
		j.addProperty("poolId", ShopData.num(pool, "poolId"));
		j.addProperty("storeId", storeId);
		j.addProperty("levelId", ShopData.num(level, "levelId"));
		j.addProperty("joinState", ShopData.num(pool, "joinApprove") == 1 ? 0 : fee > 0 ? 1 : 2);
		j.addProperty("joinInTime", ShopData.now());
		j.addProperty("payCount", 1);
		d.list("joins").add(j);
		JsonObject r = ShopData.ok();
		r.add("joinId", j.get("joinId"));
		r.addProperty("joinState", ShopData.num(j, "joinState"));
		r.addProperty("joinOrderNo", orderNo(j));
		r.addProperty("orderFee", fee);
		return r;
	}

	/** A new payment order for a join that waits for payment. */
	private static JsonObject payNow(JsonObject req, ShopData d) {
		JsonObject j = ownJoin(req, d);
		if (j == null || ShopData.num(j, "joinState") != 1) {
			return ShopData.fail("该加盟无需付款");
		}
		j.addProperty("payCount", ShopData.num(j, "payCount") + 1);
		JsonObject pool = d.find("pools", "poolId", ShopData.num(j, "poolId"));
		JsonObject r = ShopData.ok();
		r.addProperty("joinId", ShopData.num(j, "joinId"));
		r.addProperty("joinOrderNo", orderNo(j));
		r.addProperty("orderFee", ShopData.num(level(d, pool, ShopData.num(j, "levelId")), "discountAmount"));
		return r;
	}

	/** Joins awaiting approval in the store's pools of the type. */
	private static List<JsonObject> pending(ShopData d, int storeId, int type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject j : d.where("joins", "joinState", 0)) {
			JsonObject pool = d.find("pools", "poolId", ShopData.num(j, "poolId"));
			if (ShopData.num(pool, "storeId") == storeId && ShopData.num(pool, "type") == type) {
				out.add(j);
			}
		}
		return out;
	}

	private static JsonObject approval(JsonObject req, ShopData d) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject j : pending(d, ShopData.num(req, "storeId"), ShopData.num(req, "type"))) {
			JsonObject pool = d.find("pools", "poolId", ShopData.num(j, "poolId"));
			JsonObject item = itemOf(d, pool), level = level(d, pool, ShopData.num(j, "levelId"));
			JsonObject o = ShopData.pick(j, "joinId");
			o.addProperty("storeName", storeName(d, j));
			o.addProperty("proCode", item.has("productCode") ? ShopData.str(item, "productCode")
					: String.valueOf(ShopData.num(item, "promotionId")));
			o.add("proName", item.has("productName") ? item.get("productName") : item.get("promotionName"));
			o.addProperty("margin", ShopData.num(level, "discountAmount"));
			o.addProperty("discount", ShopData.num(level, "discount") * 10);
			o.add("joinTime", j.get("joinInTime"));
			rows.add(o);
		}
		return ShopData.page("approvalItems", rows, req, 10);
	}

	/** operType 1 rejects, 2 agrees (to pay when the level has a fee, else joined); all or none. */
	private static JsonObject approvalOper(JsonObject req, ShopData d) {
		List<JsonObject> pending = pending(d, ShopData.num(req, "storeId"), ShopData.num(req, "type"));
		List<JsonObject> picked = new ArrayList<>();
		for (JsonElement e : req.getAsJsonArray("joinIdArray")) {
			JsonObject j = d.find("joins", "joinId", e.getAsInt());
			if (!pending.contains(j)) {
				return ShopData.fail("审批项不存在或已处理");
			}
			picked.add(j);
		}
		for (JsonObject j : picked) {
			JsonObject pool = d.find("pools", "poolId", ShopData.num(j, "poolId"));
			int fee = ShopData.num(level(d, pool, ShopData.num(j, "levelId")), "discountAmount");
			j.addProperty("joinState", ShopData.num(req, "operType") == 1 ? REJECTED : fee > 0 ? 1 : 2);
		}
		return ShopData.ok();
	}
}
