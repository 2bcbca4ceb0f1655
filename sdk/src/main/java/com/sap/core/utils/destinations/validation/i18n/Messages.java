/*
 * Looks up localized message patterns by key and fills their placeholders with MessageFormat.
 */
package com.sap.core.utils.destinations.validation.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.sap.core.utils.destinations.validation.i18n.messages");
	
	public static String getMessage(String messageKey, Object... parameters) {
		// An unknown key makes getString throw MissingResourceException.
		return MessageFormat.format(bundle.getString(messageKey), parameters);
	}
	
}
