package com.sap.core.connectivity.destinations.validation.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Supports parametrized localization of validation messages.
 */
public class Messages {
	/**
	 * The ResourceBundle from which the messages will be retrieved.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.sap.core.connectivity.destinations.validation.i18n.messages");
	
	/**
	 * 
	 * @param messageKey
	 *            The key of the message to be retrieved.
	 * 
	 * @param parameters
	 *            Parameters of the message to be retrieved.
	 * 
	 * @return The parametrized message.
	 */
	public static String getMessage(String messageKey, Object... parameters){	
		// The bundle is loaded once, for the default locale. A missing key throws
		// MissingResourceException. Single quotes in bundle text are MessageFormat escapes and
		// must be doubled.
		return MessageFormat.format(bundle.getString(messageKey), parameters);
	}
}
