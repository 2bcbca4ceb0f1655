/*
 * Exposes localized message texts as public static String fields that are filled once, when the
 * class initializes, from a resource bundle. The static block calls load(), which reflects over
 * every public field and assigns it the bundle string whose key equals the field name. Callers
 * just read the fields, since there is no lookup method. A new message therefore needs both a
 * public static field and a matching bundle key.
 */
package com.sap.core.utils.infrastructure.validation.i18n;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

/**
 * Message bundle. Manages internationalization files.
 * 
 */
public class Messages {

	/**
	 * Each public field name is also its bundle key, so renaming a field without renaming the key
	 * makes initialization fail.
	 */
	public static String SACNameValidator_HINT_MESSAGE;
	public static String SACNameValidator_HINT_MESSAGE_MUST_NOT_BE_EMPTY;
	public static String SACNameValidator_HINT_MESSAGE_SIZE_IS_BETWEEN_1_AND_30;
	public static String SACNameValidator_HINT_MESSAGE_START_WITH_LETTER;
	public static String SACNameValidator_HINT_MESSAGE_CONTAIN_ONLY_ALPHANUMERIC;
	public static String SACNameValidator_HINT_MESSAGE_CONTAIN_LARGE_CASE;
	public static String SACNameValidator_ACCOUNT_NAME;
	public static String SACNameValidator_APPLICATION_NAME;
	public static String SACNameValidator_COMPONENT_NAME;
	public static String LandscapeHostValidator_incorrect_host_length;
	public static String LandscapeHostValidator_incorrect_internet_host;
	public static String LandscapeHostValidator_sap_cert_not_found;
	public static String LandscapeHostValidator_general_error;
	public static String LandscapeHostValidator_incorrect_proxy_settings;
	public static String LandscapeHostValidator_no_ssl_connection;
	public static String LandscapeHostValidator_cannot_be_converted_to_uri;
	public static String LandscapeHostValidator_no_https_protocol;
	public static String LandscapeHostValidator_erroneous_http_response;
	public static String LandscapeHostValidator_SSLPeerUnverifiedException;
	public static String LandscapeHostValidator_no_response;
	public static String LandscapeHostValidator_connection_reset;
	public static String LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE;
	public static String LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES;
	public static String LandscapeHostValidator_MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER;
	public static String LandscapeHostValidator_CERTMANAGER__MAINTENANCE_MODE_MESSAGE;
	public static String LandscapeHostValidator_CERTMANAGER__MAINTENANCE_MODE_MESSAGE_WITHOUT_MINUTES;
	public static String LandscapeHostValidator_CERTMANAGER__MAINTENANCE_MODE_MESSAGE_UNKNOWN_RETRY_AFTER;
	public static String LandscapeHostValidator_GLOBAL_THROTTLING_MODE;

	static {
		// initialize resource bundle
		load();
	}

	/** Name of the internationalization bundle */
	private static final String BUNDLE_NAME = "com.sap.core.utils.infrastructure.validation.i18n.messages";

	/** Resource Bundle */
	private static ResourceBundle resourceBundle;

	/**
	 * getBundle(String) resolves the bundle for the default locale. A key missing from the bundle
	 * makes getString throw MissingResourceException, which is not caught here. It escapes the
	 * static initializer and the class fails to initialize.
	 */
	static void load() {
		resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

		Class<Messages> clazz = Messages.class;
		// getFields returns only public fields. The private bundle name and bundle reference are
		// skipped, while the public fields declared after the constructor are still loaded.
		Field[] fields = clazz.getFields();
		for (Field f : fields) {
			try {
				// For static fields the target object passed to set is ignored, so passing the
				// Class object works.
				f.set(clazz, resourceBundle.getString(f.getName()));
			} catch (IllegalArgumentException e) {
				throw new RuntimeException("Failed to load resource bundle: " + BUNDLE_NAME, e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Failed to load resource bundle: " + BUNDLE_NAME, e);
			}
		}
	}

	private Messages() {
	}

	public static String LogonUtils_LOGIN_FAILED_CONTACT_YOUR_ADMINISTRATOR;
	public static String LogonUtils_INACTIVE_ACCOUNT_ACTIVATE_IT_VIA_YOUR_ACCOUNT_CREATION_CONFIRMATION_EMAIL;
	public static String LogonUtils_PASSWORD_AUTHENTICATION_IS_DISABLED_FOR_YOUR_ACCOUNT_LOG_IN_WITH_A_CERTIFICATE;
	public static String LogonUtils_YOUR_ACCOUNT_IS_TEMPORARILY_LOCKED_IT_WILL_BE_AUTOMATICALLY_UNLOCKED_IN_60_MINUTES;
	public static String LogonUtils_WRONG_USER_NAME_OR_PASSWORD;
	public static String LogonUtils_PASSWORD_CHANGE_REQUIRED_CHANGE_YOUR_PASSWORD_FROM_HTTPS_ACCOUNTS_SAP_COM;
	public static String LogonUtils_PASSWORD_RESET_REQUIRED_RESET_YOUR_PASSWORD_FROM_HTTPS_ACCOUNTS_SAP_COM;

}
