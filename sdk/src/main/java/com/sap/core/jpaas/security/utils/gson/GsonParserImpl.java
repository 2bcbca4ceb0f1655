/*
 * Implements GsonParser by delegating both directions to one default-configured Gson instance
 * created with the parser.
 */
package com.sap.core.jpaas.security.utils.gson;

import com.google.gson.Gson;

public class GsonParserImpl implements GsonParser {
	
	private Gson gson;

	public GsonParserImpl() {
		this.gson = new Gson();
	}

	@Override
	public <T> T fromJson(String jsonString, Class<T> clazz) {
		return gson.fromJson(jsonString, clazz);
	}

	@Override
	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
