/*
 * Gson adapter that writes an enum constant as its lower-cased name and reads one back by
 * upper-casing the JSON string.
 */
package com.sap.core.monitoring.distribution.alerting.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LowerCaseSerEnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<Enum<T>> {
	/**
	 * Kept because the erased T cannot supply the class that Enum.valueOf needs.
	 */
	private final Class<T> enumClass;

	public LowerCaseSerEnumTypeAdapter(Class<T> enumClass) {
		this.enumClass = enumClass;
	}

	@Override
	public void write(JsonWriter out, Enum<T> value) throws IOException {
		out.value(value.name().toLowerCase());
	}

	@Override
	public Enum<T> read(JsonReader in) throws IOException {
		// Example: WEBHOOK is written as webhook and read back as WEBHOOK, so the round trip holds
		// only for all-upper-case constant names. A string naming no constant makes valueOf throw
		// IllegalArgumentException.
		return Enum.valueOf(enumClass, in.nextString().toUpperCase());
	}
}
