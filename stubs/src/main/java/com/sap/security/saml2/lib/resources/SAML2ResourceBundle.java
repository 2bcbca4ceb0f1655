/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The library's texts shown to users.
 */
public class SAML2ResourceBundle {

	private static final SAML2ResourceBundle INSTANCE = new SAML2ResourceBundle();

	public static SAML2ResourceBundle getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the text of a key in the locale (the default for null); the key for an unknown one
	 */
	public String getResource(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle("com.sap.security.saml2.lib.resources.saml2", locale == null ? Locale.getDefault() : locale)
					.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
