/*
 * Maps the console spellings of application types to enum constants and back.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import java.util.HashMap;
import java.util.Map;

public enum ApplicationType {

	JAVA("java"),
	HTML5("html5");

	private final String consoleValue;

	private ApplicationType(String consoleValue) {
		this.consoleValue = consoleValue;
	}

	public String getConsoleValue() {
		return consoleValue;
	}

	/**
	 * Builds a new map on every call, keyed by console value. For example "html5" maps to HTML5,
	 * and an unknown key such as "php" gets null from get.
	 */
	public static Map<String, ApplicationType> getConsoleValues() {
		Map<String, ApplicationType> consoleValues = new HashMap<>();
		for (ApplicationType appType : values()) {
			consoleValues.put(appType.getConsoleValue(), appType);
		}

		return consoleValues;
	}

}
