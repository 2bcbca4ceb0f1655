package com.sap.security.scim.lib;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.time.OffsetDateTime;
import java.util.Date;

/**
 * Stand-in for the maker's SCIM client library (not published): JSON read with Gson, keys as
 * {@link JSonFieldName} names them, dates in ISO 8601.
 */
public final class JSonUtils {

	static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		@Override
		public String translateName(Field field) {
			JSonFieldName name = field.getAnnotation(JSonFieldName.class);
			return name != null ? name.value() : field.getName();
		}
	}).registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
		try {
			return Date.from(OffsetDateTime.parse(json.getAsString()).toInstant());
		} catch (RuntimeException e) {
			throw new JsonParseException("Not an ISO 8601 date: " + json, e);
		}
	}).create();

	private JSonUtils() {
	}

	/**
	 * @throws com.google.gson.JsonSyntaxException when the text is no JSON of that type
	 */
	public static Object parseJSon(String json, Class<?> type) {
		return GSON.fromJson(json, type);
	}
}
