/*
 * Reads required properties from a Gson JsonObject, throwing IllegalArgumentException naming the
 * key when a property is absent, JSON null or, for strings, blank after trimming. Each public
 * getter looks the key up once, then delegates to private checks.
 */
package com.sap.core.monitoring.distribution.alerting.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtil {

	private JsonUtil() {

	}

	/**
	 * Returns the trimmed value, so "  x " gives "x" while "   " throws "Property [k] is empty".
	 */
	public static String getAndValidateNotNullOrEmpty(JsonObject json, String jsonKey) {
		JsonElement jsonElement = json.get(jsonKey);
		validateNotNullOrEmpty(jsonElement, jsonKey);
		return jsonElement.getAsString().trim();
	}

	/**
	 * A value that isn't a JSON object passes this check, and getAsJsonObject then throws.
	 */
	public static JsonObject getAndValidateNotNull(JsonObject json, String jsonKey) {
		JsonElement jsonElement = json.get(jsonKey);
		validateNotNull(jsonElement, jsonKey);
		return jsonElement.getAsJsonObject();
	}

	private static void validateNotNullOrEmpty(JsonElement jsonValue, String jsonKey) {
		// Runs first because the getAsString call below would dereference null for an absent key.
		validateNotNull(jsonValue, jsonKey);
		if (jsonValue.getAsString().trim().isEmpty()) {
			throw new IllegalArgumentException(String.format("Property [%s] is empty", jsonKey));
		}
	}

	private static void validateNotNull(JsonElement jsonElement, String jsonKey) {
		// An absent key makes get return null, while an explicit JSON null yields JsonNull.
		if (jsonElement == null || jsonElement.isJsonNull()) {
			throw new IllegalArgumentException(String.format("Property [%s] is missing", jsonKey));
		}
	}
}
