/*
 * Looks up texts from one resource bundle that is loaded when the class initializes. A missing key
 * gives the key wrapped in exclamation marks, such as "!foo!", instead of an exception.
 */
package com.sap.core.configuration.client.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "com.sap.core.configuration.client.i18n.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
