/*
 * Turns orchestrator response text into Gson objects and reads single fields from them.
 * parseJsonResponse reports malformed JSON, and valid JSON that is not an object, as SAXException
 * with the raw body in the message. Each getter returns null for a missing key.
 */
package com.sap.core.admin.server.password.cmd.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.xml.sax.SAXException;

/**
 * JSON parser for orchestrator response.
 *
 */
public class JSONParser {

	public static JsonObject parseJsonResponse(String body) throws SAXException {
		try {
			JsonElement result = parseStringToJson(body);
			// Valid JSON that is not an object, such as an array or a bare number, is rejected
			// here.
			if (!result.isJsonObject()) {
				throw new SAXException("Unexpected Json String: '" + body + "'");
			}
			return result.getAsJsonObject();
		} catch (JsonParseException e) {
			throw new SAXException("The specified input is not valid JSON: '" + body + "'", e);
		}
	}

	public static JsonElement parseStringToJson(String json) {
		JsonParser parser = new JsonParser();
		return parser.parse(json);
	}

	/**
	 * Only an absent key yields null; a present value is converted by Gson, which throws when it
	 * cannot convert it.
	 */
	public static String getStringValue(JsonObject jsonObject, String key) {
		JsonElement jsonElement = jsonObject.get(key);
		if (jsonElement != null) {
			return jsonElement.getAsString();
		}
		return null;
	}

	public static Integer getIntegerValue(JsonObject jsonObject, String key) {
		JsonElement jsonElement = jsonObject.get(key);
		if (jsonElement != null) {
			return jsonElement.getAsInt();
		}
		return null;
	}

	public static Boolean getBooleanValue(JsonObject jsonObject, String key) {
		JsonElement jsonElement = jsonObject.get(key);
		if (jsonElement != null) {
			return jsonElement.getAsBoolean();
		}
		return null;
	}
}
