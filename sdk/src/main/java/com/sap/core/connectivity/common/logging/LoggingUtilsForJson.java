package com.sap.core.connectivity.common.logging;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class LoggingUtilsForJson {
    /**
     * Obfuscates log/trace-sensitive parts of the given JSON string. The
     * obfuscated parts are the primitive values of JSON properties whose names
     * are considered sensitive by
     * {@link LoggingUtils#isSensitivePropertyName(String)}.
     * Obfuscation is performed recursively, i.e. also nested JSON elements are
     * considered.
     *
     * @param json
     *            the JSON string
     * @return {@code null} if the given string is {@code null}, the same
     *         string if it is not valid JSON, otherwise the re-serialized JSON
     *         string with obfuscated parts.
     */
    public static String prepareJsonForLogging(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(json);
            el = obfuscateJsonElement(el, false);
            return el.toString();
        } catch (JsonParseException e) {
            // Malformed input is logged as given.
            return json;
        }
    }

    private static JsonElement obfuscateJsonElement(JsonElement el, boolean isParentSensitive) {
        if (el.isJsonArray()) {
            return obfuscateJsonArray(el.getAsJsonArray(), isParentSensitive);
        } else if (el.isJsonObject()) {
            return obfuscateJsonObject(el.getAsJsonObject());
        } else if (el.isJsonPrimitive() && isParentSensitive) {
            return obfuscateJsonPrimitive(el.getAsJsonPrimitive());
        } else {
            // JSON null is kept as null even under a sensitive name.
            return el;
        }
    }

    private static JsonArray obfuscateJsonArray(JsonArray arr, boolean isParentSensitive) {
        JsonArray result = new JsonArray();
        for (JsonElement el : arr) {
            result.add(obfuscateJsonElement(el, isParentSensitive));
        }
        return result;
    }

    private static JsonObject obfuscateJsonObject(JsonObject obj) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> prop : obj.entrySet()) {
            String propName = prop.getKey();
            JsonElement propValue = prop.getValue();
            boolean isSensitive = LoggingUtils.isSensitivePropertyName(propName);
            propValue = obfuscateJsonElement(propValue, isSensitive);
            result.add(propName, propValue);
        }
        return result;
    }

    private static JsonPrimitive obfuscateJsonPrimitive(JsonPrimitive primitive) {
        return new JsonPrimitive(LoggingUtils.prepareSensitiveStringForLogging(primitive.getAsString()));
    }
}
