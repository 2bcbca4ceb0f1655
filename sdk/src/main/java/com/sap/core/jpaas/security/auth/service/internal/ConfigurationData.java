/*
 * Unwraps a JSON envelope whose "content" field Gson maps from an array of numbers into bytes.
 * Those bytes are then decoded as UTF-8 text. A null envelope or null content yields null.
 */
package com.sap.core.jpaas.security.auth.service.internal;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class ConfigurationData {

	private byte[] content;

	public static String extractContentFromConfigData(String rawConfigData) {
		
		ConfigurationData configurationData = new Gson().fromJson(rawConfigData, ConfigurationData.class);
		if(configurationData == null) {
			return null;
		}
		
		return configurationData.getAsString();
	}

	private String getAsString() {
		if(content == null) {
			return null;
		}
		return new String(content, StandardCharsets.UTF_8);
	}

}
