// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Merchant server stand-in (test sources): one request to /appapi.php, as an endpoint sees it.
 */
public class Call {
	/** Controller and action, from the query string ?c=...&a=... */
	public final String c, a;
	/** The text fields of the POST (urlencoded or multipart), over the query parameters. */
	public final Map<String, String> form;
	/** Multipart file parts by field name (empty when none). */
	public final Map<String, byte[]> files;
	/** The file names of those parts. */
	public final Map<String, String> fileNames;
	public final State state;
	public final MerchantServer server;

	Call(String c, String a, Map<String, String> form, Map<String, byte[]> files,
			Map<String, String> fileNames, State state, MerchantServer server) {
		this.c = c;
		this.a = a;
		this.form = form;
		this.files = files;
		this.fileNames = fileNames;
		this.state = state;
		this.server = server;
	}

	/** The form value, or null when the field was not sent. */
	public String get(String name) {
		return form.get(name);
	}

	/** The form value, trimmed; refused when absent or blank. */
	public String need(String name) throws Refused {
		String value = form.get(name);
		if (value == null || value.trim().length() == 0) {
			throw new Refused(name + " is empty");
		}
		return value.trim();
	}

	/** The form value as an int; dflt when absent, empty or not a number. */
	public int intOr(String name, int dflt) {
		String value = form.get(name);
		if (value == null) {
			return dflt;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/**
	 * The merchant (an object of "merchants" in the state) to whom the server issued the ticket
	 * sent in the form field "ticket".
	 */
	public JsonObject merchant() throws Refused {
		String ticket = get("ticket");
		JsonElement tickets = state.data.get("tickets");
		if (ticket != null && ticket.length() != 0 && tickets != null && tickets.isJsonObject()) {
			JsonElement merId = tickets.getAsJsonObject().get(ticket);
			if (merId != null && !merId.isJsonNull()) {
				JsonElement merchants = state.data.get("merchants");
				if (merchants != null && merchants.isJsonArray()) {
					for (JsonElement e : merchants.getAsJsonArray()) {
						if (e.isJsonObject() && State.text(merId).equals(State.text(e.getAsJsonObject().get("mer_id")))) {
							return e.getAsJsonObject();
						}
					}
				}
			}
		}
		throw new Refused("ticket invalid");
	}
}
