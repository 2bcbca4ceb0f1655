/*
 * Turns JSON text into Gson trees and reads typed fields from them. parseJsonResponse requires the
 * top level to be an object and reports both parse failures and non-object input as SAXException,
 * so callers catch one exception type. The static getters then read single keys from that object,
 * returning null only when the key is absent.
 */
package com.sap.core.deploy.client.standalone.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.xml.sax.SAXException;

public class JSONParser {

    public static JsonObject parseJsonResponse(String jsonResponse) throws SAXException {

        try {

            // parse
            JsonElement element = JSONParser.parseStringToJson(jsonResponse);

            // Valid non-object JSON such as [1,2] parses without error but is rejected here.
            if (!element.isJsonObject())
                throw new SAXException("Unexpected Json String: '" + jsonResponse + "'");

            return element.getAsJsonObject();

        } catch (JsonParseException e) {
            throw new SAXException("The specified input is not valid JSON: '" + jsonResponse + "'", e);
        }
    }

    // Parse JSON string
    public static JsonElement parseStringToJson(String jsonString) {
        JsonParser parser = new JsonParser();
        return parser.parse(jsonString);
    }

    public static JsonObject getJsonObject(JsonObject source, String key) {

        // A missing key gives null, but a key whose value is JSON null yields JsonNull, so the
        // conversion below throws instead of returning null.
        JsonElement element = source.get(key);
        if (element != null)
            return element.getAsJsonObject();

        return null;
    }

    public static JsonArray getJsonArray(JsonObject source, String key) {

        JsonElement element = source.get(key);
        if (element != null)
            return element.getAsJsonArray();

        return null;
    }

    public static String getStringValue(JsonObject source, String key) {

        JsonElement element = source.get(key);
        if (element != null)
            return element.getAsString();

        return null;
    }

    public static Integer getIntegerValue(JsonObject source, String key) {

        JsonElement element = source.get(key);
        if (element != null)
            return element.getAsInt();

        return null;
    }

    public static Boolean getBooleanValue(JsonObject source, String key) {

        JsonElement element = source.get(key);
        if (element != null)
            return element.getAsBoolean();

        return null;
    }
}
