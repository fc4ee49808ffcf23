// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Customer care: a customer's user info, comments and the store's replies, group send, push, promotions to
 * push. Replies, group messages ("groupMessages") and pushes ("pushes") are kept.
 */
class CareActions {

	static void register(Map<String, ShopServer.Action> m) {
		m.put("getUserInfo", CareActions::userInfo);
		m.put("getUnReceiveComment", (req, data) -> comments(req, data, false));
		m.put("getReceiveComment", (req, data) -> comments(req, data, true));
		m.put("submitComment", CareActions::submitComment);
		m.put("groupSend", CareActions::groupSend);
		m.put("pushMessage", CareActions::pushMessage);
		m.put("obtainActivity", CareActions::promotions);
	}

	private static JsonObject userInfo(JsonObject req, ShopData data) {
		JsonObject c = data.find("customers", "userId", ShopData.num(req, "userId"));
		if (c == null) {
			return ShopData.fail("用户不存在");
		}
		JsonObject o = ShopData.ok();
		o.add("userItem", ShopData.pick(c, "userId", "mobile", "portraitUri"));
		return o;
	}

	/** The store's comments awaiting a reply, or those it replied to, newest first. */
	private static JsonObject comments(JsonObject req, ShopData data, boolean replied) {
		JsonObject store = data.find("stores", "storeId", ShopData.num(req, "storeId"));
		if (store == null) {
			return ShopData.fail("店铺不存在");
		}
		String time = replied ? "myCommentTime" : "userCommentTime";
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject c : data.where("comments", "storeId", ShopData.num(store, "storeId"))) {
			if (c.has("myComment") != replied) {
				continue;
			}
			JsonObject o = ShopData.pick(c, "commentID", "userComment", "userCommentTime", "myComment", time);
			JsonObject p = data.find("promotions", "promotionId", ShopData.num(c, "promotionId"));
			for (Map.Entry<String, JsonElement> e : ShopData.pick(p, "masterName", "masterSlogans", "couponFee", "primeFee").entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
			o.add("logoUrl", p.get("listUrl"));
			JsonObject u = data.find("customers", "userId", ShopData.num(c, "userId"));
			o.add("userName", u.get("name"));
			o.add("userImage", u.get("portraitUri"));
			if (replied) {
				o.add("myName", store.get("shortName"));
				o.add("myImage", store.get("logoUrl"));
			}
			items.add(o);
		}
		items.sort(Comparator.comparing((JsonObject o) -> ShopData.str(o, time)).reversed());
		return ShopData.page("commentItems", items, req, 10);
	}

	private static JsonObject submitComment(JsonObject req, ShopData data) {
		JsonObject c = data.find("comments", "commentID", ShopData.num(req, "commentID"));
		String text = ShopData.str(req, "comment");
		if (c == null || ShopData.num(c, "storeId") != ShopData.num(req, "storeId")) {
			return ShopData.fail("评论不存在");
		}
		if (text == null || text.trim().isEmpty()) {
			return ShopData.fail("回复内容不能为空");
		}
		if (c.has("myComment")) {
			return ShopData.fail("该评论已回复");
		}
		c.addProperty("myComment", text);
		c.addProperty("myCommentTime", ShopData.now());
		return ShopData.ok();
	}

	private static JsonObject groupSend(JsonObject req, ShopData data) {
		JsonObject a = data.find("accounts", "userId", ShopData.num(req, "fromUserId"));
		String text = ShopData.decoded(req, "sendMessage");
		JsonArray ids = req.has("userIDArray") ? req.getAsJsonArray("userIDArray") : new JsonArray();
		if (a == null) {
			return ShopData.fail("用户不存在");
		}
		if (text == null || text.isEmpty()) {
			return ShopData.fail("群发内容不能为空");
		}
		if (ids.isEmpty()) {
			return ShopData.fail("请增加群发联系人");
		}
		for (JsonElement id : ids) {
			JsonObject c = data.find("customers", "userId", id.getAsInt());
			if (c == null || ShopData.num(c, "storeId") != ShopData.num(a, "storeId")) {
				return ShopData.fail("联系人不存在");
			}
		}
		data.list("groupMessages").add(message(req, ShopData.num(a, "storeId"), text, ids));
		return ShopData.ok();
	}

	/** Pushes a message about one of the store's promotions to all its customers. */
	private static JsonObject pushMessage(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		JsonObject p = data.find("promotions", "promotionId", ShopData.num(req, "eventID"));
		String text = ShopData.decoded(req, "sendMessage");
		if (p == null || ShopData.num(p, "storeId") != storeId) {
			return ShopData.fail("活动不存在");
		}
		if (text == null || text.isEmpty()) {
			return ShopData.fail("推送内容不能为空");
		}
		JsonArray ids = new JsonArray();
		for (JsonObject c : data.where("customers", "storeId", storeId)) {
			ids.add(c.get("userId"));
		}
		JsonObject m = message(req, storeId, text, ids);
		m.add("promotionId", p.get("promotionId"));
		data.list("pushes").add(m);
		return ShopData.ok();
	}

	private static JsonObject message(JsonObject req, int storeId, String text, JsonArray userIds) {
		JsonObject m = ShopData.pick(req, "fromUserId");
		m.addProperty("storeId", storeId);
		m.addProperty("sendMessage", text);
		m.add("userIds", userIds);
		m.addProperty("sendTime", ShopData.now());
		return m;
	}

	private static JsonObject promotions(JsonObject req, ShopData data) {
		int storeId = ShopData.num(req, "storeId");
		if (data.find("stores", "storeId", storeId) == null) {
			return ShopData.fail("店铺不存在");
		}
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject p : data.where("promotions", "storeId", storeId)) {
			items.add(ShopData.pick(p, "promotionId", "masterName", "masterSlogans", "listUrl", "couponFee", "primeFee"));
		}
		return ShopData.page("promotionItems", items, req, 10);
	}
}
