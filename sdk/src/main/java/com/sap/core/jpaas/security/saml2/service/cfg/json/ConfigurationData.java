/*
 * Unwraps a JSON envelope whose "content" field holds bytes, returning them as a UTF-8 string
 * parsed with Gson.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class ConfigurationData {
	
	private static final String UTF_8 = "UTF-8";
	
	/**
	 * Filled by Gson from a JSON array of numbers; it stays null when the field is absent, and
	 * getAsString then returns null.
	 */
	private byte[] content;
	
	private String getAsString() {
		if (this.content == null) {
			return null;
		}
		try {
			return new String(this.content, UTF_8);
		} catch (UnsupportedEncodingException e) {
			// never happen
			throw new RuntimeException(e);
		}
	}
	
	public static String extractContentFromConfigData(String rawConfigData) {
		ConfigurationData cfgData = null;
		try {
			cfgData = new Gson().fromJson(rawConfigData, ConfigurationData.class);
		} catch (JsonSyntaxException syntaxExc) {
			// Malformed JSON is rethrown as an unchecked exception with the Gson error as its
			// cause.
			throw new RuntimeException(syntaxExc);
		}
		return cfgData.getAsString();
	}
}
