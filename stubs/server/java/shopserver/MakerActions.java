// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makers, profit-share grades, ranking. Seed keys: "makers" (per store, state 0/1), "makerEarnings"
 * (chuangId, gainMoney in fen, time), "gainSettings" (per store: type, cycle, settleDay; a store
 * without one has set nothing), "gainGrades" (gId, storeId, sale in yuan, selfEarn and
 * distributionEarn in %).
 */
class MakerActions {

	/** Days each ranking period (type 1 year, 2 month, 3 week, 4 two days) reaches back. */
	private static final int[] PERIOD_DAYS = { 0, 365, 30, 7, 2 };
	private static final List<String> CYCLES = Arrays.asList("year", "quarter", "month");

	static void register(Map<String, ShopServer.Action> m) {
		m.put("chuangkeList", MakerActions::list);
		m.put("updateChuangkeStatus", MakerActions::status);
		m.put("createChuangke", MakerActions::create);
		m.put("gainGradeList", MakerActions::grades);
		m.put("saveGainGrade", MakerActions::saveGrade);
		m.put("delGainGrade", MakerActions::delGrade);
		m.put("saveClearCycleAndSettlementDate", MakerActions::saveCycle);
		m.put("chuangkeTop", MakerActions::top);
	}

	/** The account of the request's userId if it belongs to the request's store, else null. */
	private static JsonObject user(JsonObject req, ShopData data) {
		JsonObject a = data.find("accounts", "userId", ShopData.num(req, "userId"));
		return a != null && ShopData.num(a, "storeId") == ShopData.num(req, "storeId") ? a : null;
	}

	private static JsonObject list(JsonObject req, ShopData data) {
		if (user(req, data) == null) {
			return ShopData.fail("用户不存在");
		}
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject c : data.where("makers", "storeId", ShopData.num(req, "storeId"))) {
			items.add(ShopData.pick(c, "chuangId", "chuangName", "phone", "state"));
		}
		return ShopData.page("chuangkeItem", items, req, 10);
	}

	private static JsonObject status(JsonObject req, ShopData data) {
		JsonObject c = data.find("makers", "chuangId", ShopData.num(req, "chuangId"));
		int state = ShopData.num(req, "state");
		if (c == null) {
			return ShopData.fail("创客不存在");
		}
		if (state != 0 && state != 1) {
			return ShopData.fail("状态不正确");
		}
		c.addProperty("state", state);
		return ShopData.ok();
	}

	private static JsonObject create(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		String name = ShopData.str(req, "chuangName");
		String phone = ShopData.str(req, "phone");
		if (data.find("stores", "storeId", storeId) == null) {
			return ShopData.fail("店铺不存在");
		}
		if (name == null || name.trim().isEmpty()) {
			return ShopData.fail("创客名称不能为空");
		}
		if (phone == null || !phone.matches("1\\d{10}")) {
			return ShopData.fail("手机号码不正确");
		}
		JsonObject c = new JsonObject();
		c.addProperty("chuangId", ShopData.nextId(data.list("makers"), "chuangId"));
		c.addProperty("storeId", storeId);
		c.addProperty("chuangName", name);
		c.addProperty("phone", phone);
		c.addProperty("mark", ShopData.str(req, "mark") == null ? "" : ShopData.str(req, "mark"));
		c.addProperty("state", 1);
		data.list("makers").add(c);
		return ShopData.ok();
	}

	/** A number as the app shows it: 5 → "5", 12.5 → "12.5". */
	private static String plain(JsonObject o, String field) {
		return o.get(field).getAsBigDecimal().stripTrailingZeros().toPlainString();
	}

	private static JsonObject grades(JsonObject req, ShopData data) {
		if (user(req, data) == null) {
			return ShopData.fail("用户不存在");
		}
		int storeId = ShopData.num(req, "storeId");
		JsonObject set = data.find("gainSettings", "storeId", storeId);
		JsonObject o = ShopData.ok();
		JsonArray items = new JsonArray();
		o.add("gradeItem", items);
		if (set == null) {
			o.addProperty("type", 0);
			return o;
		}
		o.add("type", set.get("type"));
		o.add("cycle", set.get("cycle"));
		o.add("settleDay", set.get("settleDay"));
		List<JsonObject> grades = data.where("gainGrades", "storeId", storeId);
		grades.sort(Comparator.comparing(g -> g.get("sale").getAsBigDecimal()));
		for (JsonObject g : grades) {
			JsonObject item = new JsonObject();
			item.addProperty("gId", ShopData.num(g, "gId"));
			item.addProperty("gradeId", items.size() + 1);
			item.addProperty("sale", String.valueOf(g.get("sale").getAsDouble()));
			item.addProperty("selfEarn", plain(g, "selfEarn") + "%");
			item.addProperty("distributionEarn", plain(g, "distributionEarn") + "%");
			items.add(item);
		}
		return o;
	}

	private static JsonObject saveGrade(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		int gId = ShopData.num(req, "gId");
		if (data.find("gainSettings", "storeId", storeId) == null) {
			return ShopData.fail("商户尚未设置分润等级");
		}
		BigDecimal[] v = new BigDecimal[3];
		String[] fields = { "sale", "selfEarn", "distributionEarn" };
		try {
			for (int i = 0; i < 3; i++) {
				v[i] = new BigDecimal(ShopData.str(req, fields[i]));
			}
		} catch (RuntimeException e) {
			return ShopData.fail("请输入正确的数字");
		}
		JsonObject g = data.find("gainGrades", "gId", gId);
		if (gId == 0) {
			g = new JsonObject();
			g.addProperty("gId", ShopData.nextId(data.list("gainGrades"), "gId"));
			g.addProperty("storeId", storeId);
			data.list("gainGrades").add(g);
		} else if (g == null || ShopData.num(g, "storeId") != storeId) {
			return ShopData.fail("分润等级不存在");
		}
		for (int i = 0; i < 3; i++) {
			g.addProperty(fields[i], v[i]);
		}
		return ShopData.ok();
	}

	private static JsonObject delGrade(JsonObject req, ShopData data) {
		JsonObject a = data.find("accounts", "userId", ShopData.num(req, "userId"));
		JsonObject g = data.find("gainGrades", "gId", ShopData.num(req, "gId"));
		if (a == null) {
			return ShopData.fail("用户不存在");
		}
		if (g == null || ShopData.num(g, "storeId") != ShopData.num(a, "storeId")) {
			return ShopData.fail("分润等级不存在");
		}
		data.list("gainGrades").remove(g);
		return ShopData.ok();
	}

	private static JsonObject saveCycle(JsonObject req, ShopData data) {
		JsonObject set = data.find("gainSettings", "storeId", ShopData.num(req, "storeId"));
		String cycle = ShopData.str(req, "cycle");
		int day = ShopData.num(req, "settleDay");
		if (set == null) {
			return ShopData.fail("商户尚未设置分润等级");
		}
		if (!CYCLES.contains(cycle) || day < 15 || day > 25) {
			return ShopData.fail("结算周期或结算日不正确");
		}
		set.addProperty("cycle", cycle);
		set.addProperty("settleDay", String.valueOf(day));
		return ShopData.ok();
	}

	private static JsonObject top(JsonObject req, ShopData data) throws Exception {
		int type = ShopData.num(req, "type");
		if (type < 1 || type > 4) {
			return ShopData.fail("统计周期不正确");
		}
		long from = System.currentTimeMillis() - PERIOD_DAYS[type] * 86400000L;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<Integer, Integer> sums = new HashMap<>();
		for (JsonElement e : data.list("makerEarnings")) {
			JsonObject m = e.getAsJsonObject();
			if (f.parse(ShopData.str(m, "time")).getTime() >= from) {
				sums.merge(ShopData.num(m, "chuangId"), ShopData.num(m, "gainMoney"), Integer::sum);
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : data.where("makers", "storeId", ShopData.num(req, "storeId"))) {
			Integer sum = sums.get(ShopData.num(c, "chuangId"));
			if (sum != null) {
				JsonObject r = new JsonObject();
				r.add("name", c.get("chuangName"));
				r.addProperty("gainMoney", sum);
				rows.add(r);
			}
		}
		rows.sort(Comparator.comparingInt(r -> -ShopData.num(r, "gainMoney")));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("rankId", i + 1);
		}
		return ShopData.page("orderItems", rows, req, 10);
	}
}
