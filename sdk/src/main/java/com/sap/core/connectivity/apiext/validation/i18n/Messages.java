package com.sap.core.connectivity.apiext.validation.i18n;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

public class Messages {
	/**
	 * Loaded once, for the default locale, when the class initializes. An unknown key in
	 * getMessage throws MissingResourceException.
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.sap.core.connectivity.apiext.validation.i18n.messages");

	public static String getMessage(String messageKey, Object... parameters) {
		return MessageFormat.format(bundle.getString(messageKey), parameters);
	}

	/**
	 * The message for a destination whose properties are given; the text does not depend on them.
	 */
	public static String getMessage(Properties properties, String messageKey, Object... parameters) {
		return getMessage(messageKey, parameters);
	}
}
