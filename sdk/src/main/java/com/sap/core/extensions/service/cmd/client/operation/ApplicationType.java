/*
 * Names the two application types and the console string for each, with a reverse lookup from that
 * string back to the type.
 */
package com.sap.core.extensions.service.cmd.client.operation;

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
	 * Returns a new map on each call, and looking up any string other than the two console values
	 * yields null.
	 */
	public static Map<String , ApplicationType> getConsoleValues() {
		Map<String, ApplicationType> consoleValues = new HashMap<String, ApplicationType>();
		for (ApplicationType appType : ApplicationType.values()) {
			consoleValues.put(appType.getConsoleValue(), appType);
		}
		return consoleValues;
	}
	
}
