package com.sap.core.deploy.client.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.xml.sax.SAXException;

/**
 * Helper methods for parsing JSON and reading values from JSON objects.
 */
public class JSONParser {

	/**
	 * Parses the json response.
	 * 
	 * @param json
	 *            the json
	 * 
	 * @return the parsed JSON object
	 * 
	 * @throws SAXException
	 *             if the input is not valid JSON or not a JSON object
	 */
	public static JsonObject parseJsonResponse(String json) throws SAXException {

		// Syntax errors and valid JSON that is not an object both surface as SAXException, with
		// the input text in the message.
		try {

			// parse response and get main object
			JsonElement response = parseStringToJson(json);

			if (response.isJsonObject()) {
				return response.getAsJsonObject();
			} else {
				throw new SAXException("Unexpected Json String: '" + json + "'");
			}
		} catch (JsonParseException e) {
			throw new SAXException("The specified input is not valid JSON: '" + json + "'", e);
		}
	}

	/**
	 * JsonParseException is not caught here; callers other than parseJsonResponse receive it
	 * unchanged.
	 */
	public static JsonElement parseStringToJson(String json) {

		JsonParser parser = new JsonParser();
		return parser.parse(json);

	}

	/**
	 * These getters return null only when the key is absent. A key holding JSON null or a value of
	 * the wrong type makes the Gson accessor throw instead.
	 */
	public static JsonObject getJsonObject(JsonObject jsonObject, String key) {

		JsonElement element = jsonObject.get(key);
		if (element != null) {
			return element.getAsJsonObject();
		}
		return null;
	}

	public static JsonArray getJsonArray(JsonObject jsonObject, String key) {

		JsonElement element = jsonObject.get(key);
		if (element != null) {
			return element.getAsJsonArray();
		}
		return null;
	}

	public static String getStringValue(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		if (element != null) {
			return element.getAsString();
		}
		return null;
	}

	/**
	 * The value is read with getAsInt, so a fractional number or a string that is not numeric
	 * gives an int or an exception, not null.
	 */
	public static Integer getIntegerValue(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		if (element != null) {
			return element.getAsInt();
		}
		return null;
	}

	public static Boolean getBooleanValue(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		if (element != null) {
			return element.getAsBoolean();
		}
		return null;
	}

}
