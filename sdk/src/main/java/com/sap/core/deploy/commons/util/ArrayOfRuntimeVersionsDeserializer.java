package com.sap.core.deploy.commons.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sap.core.deploy.commons.runtime.RuntimeVersions;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON deserializer for the supported runtimes list - converts the string representation
 * to a list of supported runtimes for the specific deployment container
 */
public class ArrayOfRuntimeVersionsDeserializer implements JsonDeserializer<RuntimeVersions[]> {

	/**
	 * The input must be a JSON array, because getAsJsonArray throws IllegalStateException
	 * otherwise. Element order is kept, and an empty array gives a zero-length result.
	 */
	@Override
	public RuntimeVersions[] deserialize(JsonElement json, Type type, JsonDeserializationContext jsc)
			throws JsonParseException {

		ArrayList<RuntimeVersions> supportedRuntimes = new ArrayList<RuntimeVersions>();

		JsonArray jsonArray = json.getAsJsonArray();
		// One delegate is reused for every element, since it is created once outside the loop.
		RuntimeVersionsDeserializer singleRuntimeSerializer = new RuntimeVersionsDeserializer();

		for (int i = 0; i < jsonArray.size(); i++) {
			// Loop over all items in the JSON array, each of which represents a RuntimeVersion,
			// and delegate single RuntimeVersion deserialization to another deserializer
			RuntimeVersions rv = singleRuntimeSerializer.deserialize(jsonArray.get(i), RuntimeVersions.class, jsc);
			supportedRuntimes.add(rv);
		}

		return supportedRuntimes.toArray(new RuntimeVersions[supportedRuntimes.size()]);
	}
}
