/*
 * Builds a new JsonObject from a given one in which every top-level value whose key contains
 * "pass", ignoring case, is replaced by "****"; the input object is left unchanged. The key test
 * sits behind a private Selector interface, and PasswordSelector is its only implementation.
 */
package com.sap.core.tunnelcommands.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JsonObjectPasswordFilter {

    private final String replacement = "****";

    private final JsonObject inputJson;

    private Selector selector = new PasswordSelector();

    public JsonObjectPasswordFilter(JsonObject input) {
        this.inputJson = input;
    }

    public JsonObject getFilteredObject() {
        JsonObject output = new JsonObject();
        return filter(inputJson, output);
    }

    private JsonObject filter(JsonObject source, JsonObject target) {
        Set<Map.Entry<String, JsonElement>> entries = source.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            String key = entry.getKey();

            JsonElement value;
            // Only top-level keys are tested, and values under other keys, including nested
            // objects, are added as they are.
            if (selector.isKeyRelevant(key)) {
                value = new JsonPrimitive(replacement);
            } else {
                value = entry.getValue();
            }
            target.add(key, value);
        }

        return target;
    }

    private interface Selector {
        public boolean isKeyRelevant(String key);
    }

    private class PasswordSelector implements Selector {
        @Override
        public boolean isKeyRelevant(String key) {
            // Locale.ENGLISH keeps the lowercasing independent of the default locale; "Password",
            // "passphrase" and "bypass" all match.
            return key.toLowerCase(Locale.ENGLISH).contains("pass");
        }
    }
}
