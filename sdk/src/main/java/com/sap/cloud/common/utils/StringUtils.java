package com.sap.cloud.common.utils;

/**
 * String helpers for the texts of the compute commands.
 */
public class StringUtils {

	/**
	 * "virtual machine" gives "Virtual machine"; null and "" are returned as they are.
	 */
	public static String firstLetterToUpperCase(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
