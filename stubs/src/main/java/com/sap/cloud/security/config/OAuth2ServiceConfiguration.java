package com.sap.cloud.security.config;

import java.net.URI;

/**
 * Stand-in for the maker's token library (com.sap.cloud.security:java-security, not used here):
 * the identity service's configuration, its URL (the tokens' issuer) and the client id (their
 * audience).
 */
public interface OAuth2ServiceConfiguration {

	URI getUrl();

	String getClientId();
}
