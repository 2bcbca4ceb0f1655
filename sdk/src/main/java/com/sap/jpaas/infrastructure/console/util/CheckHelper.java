package com.sap.jpaas.infrastructure.console.util;

import com.beust.jcommander.ParameterException;

/**
 * Checks for options that a command needs but that are not marked required, because other options
 * can take their place.
 */
public class CheckHelper {

	/**
	 * Throws a ParameterException when the value is null or blank. The short name may be null.
	 */
	public static void checkArgSpecified(String shortName, String longName, String value) {
		if (value == null || value.trim().isEmpty()) {
			throw new ParameterException((shortName != null ? shortName + " or " : "") + longName + " not specified");
		}
	}

	public static void checkAccountAndAppSpecified(String account, String application) {
		checkArgSpecified("-a", "--account", account);
		checkArgSpecified("-b", "--application", application);
	}
}
