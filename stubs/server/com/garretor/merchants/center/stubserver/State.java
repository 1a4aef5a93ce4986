// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Merchant server stand-in (test sources): the server's data, in memory for the run. It starts as
 * seed.json and seed_shop.json merged by their top-level keys; endpoints read and change it.
 */
public class State {

	public final JsonObject data;
	/** The last id handed out per kind. */
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

	State(JsonObject data) {
		this.data = data;
	}

	/**
	 * The next id of a kind: above the last one handed out and above every id now in the array of
	 * that name (kind "goods" looks at data "goods"), where an object's id is its first member
	 * named "id" or ending in "_id". Each kind counts on its own.
	 */
	public synchronized int nextId(String kind) {
		int next = 0;
		Integer last = lastIds.get(kind);
		if (last != null) {
			next = last;
		}
		JsonElement array = data.get(kind);
		if (array != null && array.isJsonArray()) {
			for (JsonElement e : array.getAsJsonArray()) {
				if (e.isJsonObject()) {
					next = Math.max(next, idOf(e.getAsJsonObject()));
				}
			}
		}
		next++;
		lastIds.put(kind, next);
		return next;
	}

	/** The 1-based page pindex (below 1 counts as 1) of size rows. */
	public static JsonArray page(JsonArray all, int pindex, int size) {
		JsonArray page = new JsonArray();
		int from = (Math.max(1, pindex) - 1) * size;
		for (int i = from; i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** The value of the first member named id or *_id that holds an integer; 0 when none. */
	private static int idOf(JsonObject o) {
		for (Map.Entry<String, JsonElement> member : o.entrySet()) {
			String key = member.getKey();
			if (key.equals("id") || key.endsWith("_id")) {
				try {
					return Integer.parseInt(text(member.getValue()));
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	/** A JSON value as text: numbers without a trailing ".0", strings as they are, null as "". */
	static String text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (e.isJsonPrimitive()) {
			JsonPrimitive p = e.getAsJsonPrimitive();
			if (p.isNumber()) {
				BigDecimal d = p.getAsBigDecimal();
				try {
					return d.toBigIntegerExact().toString();
				} catch (ArithmeticException notWhole) {
					return d.toPlainString();
				}
			}
			return p.getAsString();
		}
		return e.toString();
	}
}
