package com.veltavel.flyelephant;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What a store's paid seed orders add up to, reckoned from seed.json apart from the server. */
final class SeedSales {

	/** The store's seed orders that have a payTime. */
	static List<JsonObject> paid(int storeId) {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				SeedSales.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("storeId").getAsInt() == storeId && o.has("payTime")) {
				out.add(o);
			}
		}
		return out;
	}

	static LocalDate day(JsonObject order) {
		double daysAgo = order.getAsJsonObject("orderTime").get("daysAgo").getAsDouble();
		return LocalDateTime.now().minusSeconds((long) (daysAgo * 86400)).toLocalDate();
	}

	/** {sales (fen), orders, buyers, new buyers, sales per buyer (fen)} of the orders placed on the days [from, to). */
	static int[] figures(List<JsonObject> paid, LocalDate from, LocalDate to) {
		Map<Integer, LocalDate> first = new HashMap<>();
		int sum = 0, count = 0, fresh = 0;
		Set<Integer> buyers = new HashSet<>();
		for (JsonObject o : paid) {
			int buyer = o.get("buyerUserId").getAsInt();
			first.merge(buyer, day(o), (a, b) -> a.isBefore(b) ? a : b);
			if (!day(o).isBefore(from) && day(o).isBefore(to)) {
				sum += o.get("orderPrice").getAsInt();
				count++;
				buyers.add(buyer);
			}
		}
		for (LocalDate d : first.values()) {
			fresh += !d.isBefore(from) && d.isBefore(to) ? 1 : 0;
		}
		return new int[] { sum, count, buyers.size(), fresh, buyers.isEmpty() ? 0 : Math.round((float) sum / buyers.size()) };
	}
}
