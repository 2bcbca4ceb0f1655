/*
 * Parses JSON text into a JsonObject through a lazily created shared instance. Blank input is
 * rejected before parsing, and text that parses to JSON null is rejected after it.
 */
package com.sap.security.neo.local.dev.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.security.InvalidParameterException;

/**
 * Contains functionalities for working with JSON
 * 
 */
public class JsonUtils {

	private static JsonUtils instance;

	public static JsonUtils getInstance() {
		if (instance == null) {
			instance = new JsonUtils();
		}
		return instance;
	}

	/**
	 * Example: "  " throws InvalidParameterException, and the literal null throws
	 * JsonSyntaxException. A top-level array or primitive fails at the cast with
	 * ClassCastException.
	 */
	public JsonObject parseJSONText(String jsonText) throws JsonSyntaxException, InvalidParameterException {
		if (jsonText == null || jsonText.trim().equals("")) {
			throwInvalidParameterException("JSON Text is null or empty.");
		}
		JsonParser parser = new JsonParser();
		JsonElement parsedElement = parser.parse(jsonText);
		if (parsedElement instanceof JsonNull) {
			throw new JsonSyntaxException("Parsed JSON Text is malformed.");
		}
		return (JsonObject) parsedElement;
	}

	private void throwInvalidParameterException(String text) {
		throw new InvalidParameterException(text);
	}
}
