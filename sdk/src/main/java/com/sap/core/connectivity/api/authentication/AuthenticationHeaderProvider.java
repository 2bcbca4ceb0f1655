package com.sap.core.connectivity.api.authentication;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.util.List;

/**
 * Builds the authentication headers of the single sign-on and OAuth flows.
 */
public interface AuthenticationHeaderProvider {

	/**
	 * @return the application-to-application SSO header for a request to the given URL
	 */
	AuthenticationHeader getAppToAppSSOHeader(String requestURL);

	/**
	 * @return the application-to-application SSO header for a request to the given URL, with the
	 *         destination's settings
	 */
	AuthenticationHeader getApptoAppSSOHeader(String requestURL, DestinationConfiguration destinationConfiguration);

	/**
	 * @return the header that carries the current user to an on-premise system
	 */
	AuthenticationHeader getPrincipalPropagationHeader();

	/**
	 * @return the SAP assertion ticket header for the destination
	 */
	AuthenticationHeader getSAPAssertionHeader(DestinationConfiguration destinationConfiguration);

	/**
	 * @return the headers of the OAuth2 SAML bearer assertion flow for the destination
	 */
	List<AuthenticationHeader> getOAuth2SAMLBearerAssertionHeaders(DestinationConfiguration destinationConfiguration);

	/**
	 * @return the header of the OAuth2 client credentials flow for the destination
	 */
	AuthenticationHeader getOAuth2ClientCredentialsHeader(DestinationConfiguration destinationConfiguration);
}
