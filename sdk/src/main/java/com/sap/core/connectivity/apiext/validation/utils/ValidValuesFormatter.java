package com.sap.core.connectivity.apiext.validation.utils;

import java.util.Collection;

/**
 * Formats the allowed values of a property for validation messages.
 */
public class ValidValuesFormatter {

	/**
	 * Lists the values in their collection's order, separated by commas, e.g. "[Internet, OnPremise]".
	 */
	public static String format(Collection<String> validValues) {
		return "[" + String.join(", ", validValues) + "]";
	}
}
