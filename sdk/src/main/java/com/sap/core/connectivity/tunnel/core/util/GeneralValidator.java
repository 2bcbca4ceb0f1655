/*
 * Null-safe check that is true only for a string with at least one character, where whitespace
 * also counts.
 */
package com.sap.core.connectivity.tunnel.core.util;

public class GeneralValidator {

	public static boolean isNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}

}
