/*
 * A Gson deserializer that turns a JSON array into a RuntimeVersions array by passing each
 * element, in order, to a RuntimeVersionsDeserializer.
 */
package com.sap.core.deploy.client.standalone.commons.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.standalone.commons.runtime.RuntimeVersions;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArrayOfRuntimeVersionsDeserializer implements JsonDeserializer<RuntimeVersions[]> {

    @Override
    public RuntimeVersions[] deserialize(JsonElement json, Type type, JsonDeserializationContext jsc) throws JsonParseException {
        ArrayList<RuntimeVersions> supportedRuntimes = new ArrayList<RuntimeVersions>();
        // Gson's getAsJsonArray throws IllegalStateException when the element is not an array.
        JsonArray jsonArray = json.getAsJsonArray();
        // One deserializer instance is reused for every element, together with the caller's
        // context.
        RuntimeVersionsDeserializer singleRuntimeSerializer = new RuntimeVersionsDeserializer();
        for (int i = 0; i < jsonArray.size(); i++) {
            RuntimeVersions rv = singleRuntimeSerializer.deserialize(jsonArray.get(i), RuntimeVersions.class, jsc);
            supportedRuntimes.add(rv);
        }
        // An empty JSON array yields a zero-length array, not null.
        return supportedRuntimes.toArray(new RuntimeVersions[supportedRuntimes.size()]);
    }
}
