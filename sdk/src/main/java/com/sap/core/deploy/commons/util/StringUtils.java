/*
 * Strips a given prefix or suffix when present; a string without it, or a null argument, is
 * returned unchanged.
 */
package com.sap.core.deploy.commons.util;

public class StringUtils {

	public static String removePrefix(final String input, final String strToRemove) {

		if (input != null && strToRemove != null) {
			if (input.startsWith(strToRemove)) {
				return input.substring(strToRemove.length());
			}

			return input;
		}

		return input;
	}

	public static String removeSuffix(final String input, final String strToRemove) {

		if (input != null && strToRemove != null) {
			if (input.endsWith(strToRemove)) {
				// For example, removeSuffix("app.jar", ".jar") yields "app".
				return input.substring(0, input.length() - strToRemove.length());
			}

			return input;
		}

		return input;
	}
}
