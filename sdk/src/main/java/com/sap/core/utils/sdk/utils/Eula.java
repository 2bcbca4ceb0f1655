package com.sap.core.utils.sdk.utils;

/**
 * The content of a tools host's eula.json, filled by Gson.
 */
public class Eula {

	private String version;

	private String content;

	public String getVersion() {
		return version;
	}

	public String getContent() {
		return content;
	}
}
