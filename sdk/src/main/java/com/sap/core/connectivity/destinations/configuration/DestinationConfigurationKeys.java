/*
 * Lists the property names under which a destination's settings are read from its Properties.
 */
package com.sap.core.connectivity.destinations.configuration;

/**
 * 
 * Contains the keys for accessing destination configuration properties.
 * 
 */
public interface DestinationConfigurationKeys {
	String DESTINATION_NAME = "Name";
	String DESTINATION_URL = "URL";
	/**
	 * Its value is parsed into a DestinationType.
	 */
	String DESTINATION_TYPE = "Type";
	String DESTINATION_PROXY_TYPE = "ProxyType";
	String DESTINATION_PROVIDER = "DestinationProvider";
	String DESTINATION_SESSION_COOKIE_NAMES = "SessionCookieNames";
}
