/*
 * Shared string and number constants for the SAML 2.0 service provider: mode option names,
 * configuration property keys, binding names, request and assertion attribute names, the layout
 * and crypto settings of the relay-state cookie, and a fixed HTML page for unauthorized responses.
 * Fields in an interface are implicitly public, static and final, so the modifiers here add
 * nothing.
 */
package com.sap.core.jpaas.security.saml2.sp;

public interface SAML2JPaaSSPConstants {

	public static final String OPTION_MODE = "mode";
	public static final String MODE_PASSIVE = "passive";
	public static final String SECOND_FACTOR = "secondfactor";
	public static final String ADMIN_MODE = "adminmode";
	
	/**
	 * The value keeps a trailing space, so text built by appending to it is already separated from
	 * what follows.
	 */
	public static final String SAML2_0 = "SAML2.0 ";
	/**
	 * The service PID holds the same text as this interface's package name; the three keys below
	 * are property names read alongside it.
	 */
	public static final String CFG_SERVICE_PID = "com.sap.core.jpaas.security.saml2.sp";
	public static final String CFG_COOKIE_RELAX_LEVEL_KEY = "relax_level";
	public static final String CFG_COOKIE_DOMAIN_NAME_KEY = "cookie_domain";
	public static final String CFG_TENANT_COOKIE_NAME_PREFIX_KEY = "cookie_name_prefix";
	public static final String HTTP_REDIRECT_BINDING = "HTTP-Redirect";
	public static final String HTTP_POST_BINDING = "HTTP-POST";
	public static final String REDIRECT_URL_ATTRIBUTE_NAME = "redirect_url";
	public static final String SAML2_POST_REQUEST_PARAMETER_NAME = "saml2post";
	public static final String ASSERTION_SUBJECT = "assertion_subject";
	public static final String ASSERTION_ATTRIBUTE = "assertion_attribute";
	public static final String SUBJECT = "subject";
	public static final String ATTRIBUTE = "attribute";
	public static final String SSO_ACS_URL_APP = "APP_URL";

	/**
	 * A relay-state cookie name starts with this prefix, and its value is split on the delimiter
	 * below into parts named by the four part constants that follow.
	 */
	public static final String RELAY_STATE_COOKIE_NAME_PREFIX = "ouc";
	public static final String RELAY_STATE_COOKIE_COOKIE_PARTS_DELIMITER = ";";
	public static final String RELAY_STATE_COOKIE_SECRET_KEY_ALGORITHM = "AES";
	/**
	 * CBC with PKCS5 padding needs an IV and pads any input to whole 16-byte AES blocks; the key
	 * algorithm above must stay AES to match this transformation.
	 */
	public static final String RELAY_STATE_COOKIE_CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	public static final String RELAY_STATE_COOKIE_SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
	/**
	 * The seed size and the random output size are separate settings: 10 for the seed, 20 for the
	 * generated random value.
	 */
	public static final int RELAY_STATE_COOKIE_SECURE_RANDOM_SEED_SIZE = 10;
	public static final int RELAY_STATE_COOKIE_SECURE_RANDOM_BYTE_SIZE = 20;
	public static final String RELAY_STATE_COOKIE_APPLICATION_URL_PART = "appUrl";
	public static final String RELAY_STATE_COOKIE_REQUEST_ID_PART = "reqId";
	public static final String RELAY_STATE_COOKIE_PROXYING_PART = "proxy";
	public static final String RELAY_STATE_COOKIE_TIMESTAMP_PART = "timestamp";
	
	/**
	 * Attribute name under which a user's group list is stored.
	 */
	public static final String GROUP_LIST_ATTRIBUTE_NAME = "com.sap.core.jpaas.security.um.groups";

	/**
	 * Static XHTML page with an "Unauthorized" status report; it contains no request data.
	 */
	public static final String AUTHN_REQUIRED_BODY = "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\r\n"
			+ "<html \r\n"
			+ "    xmlns=\"http://www.w3.org/1999/xhtml\">\r\n"
			+ "    <head>\r\n"
			+ "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no, shrink-to-fit=no\">\r\n"
			+ "            <meta http-equiv=\"pragma\" content=\"no-cache\" />\r\n"
			+ "        </head>\r\n"
			+ "        <body style=\"background-color:#FFFFFF\">\r\n"
			+ "    <h1>Unauthorized</h1>\r\n"
			+ "        <HR size=\"1\" noshade=\"noshade\">\r\n"
			+ "            <p>\r\n"
			+ "                <b>type</b> Status report\r\n"
			+ "            </p>\r\n"
			+ "            <p>\r\n"
			+ "                <b>message</b>\r\n"
			+ "                <u>Unauthorized</u>\r\n"
			+ "            </p>\r\n"
			+ "            <p>\r\n"
			+ "                <b>description</b>\r\n"
			+ "                <u>This request requires HTTP authentication.</u>\r\n"
			+ "            </p>\r\n" + "        </body>\r\n" + "    </html>";
}
