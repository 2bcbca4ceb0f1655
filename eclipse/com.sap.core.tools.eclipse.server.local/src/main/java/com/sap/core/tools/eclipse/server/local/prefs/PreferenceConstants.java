package com.sap.core.tools.eclipse.server.local.prefs;

/**
 * These are preference store keys, not values. Changing a string orphans the values already saved
 * under the old key.
 */
public class PreferenceConstants {

	/**
	 * Default Account name
	 */
	public static final String DEFAULT_ACCOUNT_NAME = "DEFAULT_SPACE_NAME";
	
	/**
	 * Flag that decides whether or not confirmation dialogs should be presented for the user
	 */
	public static final String DO_NOT_SHOW_CONFIRMATIONS = "DO_NOT_SHOW_CONFIRMATIONS";

	/**
	 * Default Landscape host url
	 */
	public static final String DEFAULT_LANDSCAPE_URL = "DEFAULT_LANDSCAPE_URL";


	/**
	 * Default user name
	 */
	public static final String DEFAULT_USER_NAME = "USER_NAME";
}
