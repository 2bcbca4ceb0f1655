/*
 * Names mail destination keys: mail.user and mail.password in dotted style, plus ProxyType, its
 * two values and CloudConnectorLocationId, spelled as in HttpConstants.
 */
package com.sap.core.connectivity.api.validation.consts;

public interface MailConstants {
	// Mail destination API
	public static final String MAIL_USER = "mail.user";
	public static final String MAIL_PASSWORD = "mail.password";

	// properties
	public static final String PROXY_TYPE = "ProxyType";

	// values
	public static final String PROXY_TYPE_INTERNET = "Internet";
	public static final String PROXY_TYPE_ON_PREMISE = "OnPremise";
	
	// Cloud Connector related properties
	public static final String LOCATION_ID = "CloudConnectorLocationId";
}
