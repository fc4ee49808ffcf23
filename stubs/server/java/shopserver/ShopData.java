// Replacement of the shop's backend (stubs/server), standing in for the real server: see ShopServer.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The server's data: seed.json held as a Gson tree that requests change, and the helpers handlers use.
 * Each top-level key of the seed is a list of one kind of entity ("stores", "accounts", "orders" ...).
 * A seed value {"daysAgo": n} (n may be fractional or negative, optional "format") becomes a date text
 * n days before the moment of loading, "yyyy-MM-dd HH:mm:ss" unless a format is given.
 */
public class ShopData {

	private JsonObject root;
	/** The server's own address (http://host:port), before the paths of the pages it serves. */
	String site;

	void load() {
		try (Reader r = new InputStreamReader(ShopData.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			root = dates(JsonParser.parseReader(r), System.currentTimeMillis()).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	private static JsonElement dates(JsonElement e, long now) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, dates(a.get(i), now));
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("daysAgo") && o.size() == (o.has("format") ? 2 : 1)) {
				long t = now - (long) (o.get("daysAgo").getAsDouble() * 86400000L);
				String format = o.has("format") ? o.get("format").getAsString() : "yyyy-MM-dd HH:mm:ss";
				return new JsonPrimitive(new SimpleDateFormat(format).format(new Date(t)));
			}
			for (Map.Entry<String, JsonElement> en : o.entrySet()) {
				en.setValue(dates(en.getValue(), now));
			}
		}
		return e;
	}

	/** The seed list under a top-level key; changes to it stay until the next reset. */
	public JsonArray list(String key) {
		return root.getAsJsonArray(key);
	}

	/** The entities of a list whose int field has the given value. */
	public List<JsonObject> where(String key, String field, int value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(key)) {
			if (num(e.getAsJsonObject(), field) == value) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The first entity of a list whose int field has the given value, or null. */
	public JsonObject find(String key, String field, int value) {
		List<JsonObject> l = where(key, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The current time as the seed's dates are written. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One more than the largest value of an int field in a list. */
	public static int nextId(JsonArray list, String field) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, num(e.getAsJsonObject(), field));
		}
		return max + 1;
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		o.addProperty("message", "成功");
		return o;
	}

	public static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 0);
		o.addProperty("message", message);
		return o;
	}

	/** A success reply with one page of items under listKey, curPage and totalCount (curPage 0 reads as 1). */
	public static JsonObject page(String listKey, List<JsonObject> items, JsonObject req, int size) {
		int p = Math.max(1, num(req, "curPage"));
		JsonArray a = new JsonArray();
		for (int i = (p - 1) * size; i < Math.min(items.size(), p * size); i++) {
			a.add(items.get(i));
		}
		JsonObject o = ok();
		o.addProperty("curPage", p);
		o.addProperty("totalCount", items.size());
		o.add(listKey, a);
		return o;
	}

	/** A copy of the given fields of an entity (those it has). */
	public static JsonObject pick(JsonObject o, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				out.add(f, o.get(f).deepCopy());
			}
		}
		return out;
	}

	/** An int field, 0 when absent. */
	public static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	/** A string field, null when absent. */
	public static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** A string field the app sends URL-encoded, decoded; null when absent. */
	public static String decoded(JsonObject o, String key) {
		String s = str(o, key);
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
