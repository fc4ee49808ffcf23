// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Accounts and customers: login, the IM token, the customer list, the account page, the store card. */
class AccountActions {

	static void register(Map<String, ShopServer.Action> m) {
		m.put("login", AccountActions::login);
		m.put("getImToken", AccountActions::imToken);
		m.put("getClientList", AccountActions::clientList);
		m.put("getMyAccount", AccountActions::myAccount);
		m.put("findPdSd", AccountActions::storeCard);
	}

	private static JsonObject login(JsonObject req, ShopData data) {
		String name = ShopData.decoded(req, "username");
		String password = ShopData.str(req, "password");
		for (JsonElement e : data.list("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("username").getAsString().equals(name) && a.get("password").getAsString().equals(password)) {
				JsonObject store = data.find("stores", "storeId", ShopData.num(a, "storeId"));
				JsonObject o = ShopData.pick(a, "storeId", "userId", "nikeName", "portraitUri", "permission", "authority");
				o.addProperty("result", 1);
				o.addProperty("message", "登录成功");
				o.addProperty("userName", name);
				o.add("storeName", store.get("storeName"));
				return o;
			}
		}
		return ShopData.fail("用户名或密码错误");
	}

	private static JsonObject imToken(JsonObject req, ShopData data) {
		int userId = ShopData.num(req, "userId");
		int storeId = ShopData.num(req, "storeId");
		JsonObject a = data.find("accounts", "userId", userId);
		if (a == null || ShopData.num(a, "storeId") != storeId) {
			return ShopData.fail("用户不存在");
		}
		JsonObject token = new JsonObject();
		token.addProperty("token", "imtoken-" + userId + "-" + storeId);
		JsonObject o = ShopData.ok();
		o.add("resultTaken", token);
		return o;
	}

	private static JsonObject clientList(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		if (data.find("stores", "storeId", storeId) == null) {
			return ShopData.fail("店铺不存在");
		}
		JsonArray items = new JsonArray();
		for (JsonObject c : data.where("customers", "storeId", storeId)) {
			items.add(ShopData.pick(c, "userId", "name", "nickName", "portraitUri"));
		}
		JsonObject o = ShopData.ok();
		o.add("clientItems", items);
		return o;
	}

	private static JsonObject myAccount(JsonObject req, ShopData data) {
		JsonObject a = data.find("accounts", "userId", ShopData.num(req, "userId"));
		if (a == null) {
			return ShopData.fail("用户不存在");
		}
		JsonObject o = ShopData.pick(a, "userName", "name", "email", "mobile");
		o.addProperty("result", 1);
		o.addProperty("message", "成功");
		return o;
	}

	private static JsonObject storeCard(JsonObject req, ShopData data) {
		JsonObject store = data.find("stores", "storeId", ShopData.num(req, "storeId"));
		if (store == null) {
			return ShopData.fail("店铺不存在");
		}
		JsonObject o = ShopData.ok();
		o.add("store", ShopData.pick(store, "shortName", "brief", "posterUrl", "logoUrl"));
		return o;
	}
}
