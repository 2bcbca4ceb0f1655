/*
 * Declares the property names for the OAuth2 client-credentials flow and validates a destination
 * against them. Validation walks the required list built once by the base class and fails on the
 * first name whose value is missing or empty. It then checks that tokenServiceURL parses as a URL.
 * authenticate is inherited unchanged from the base class.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

/**
 * Prepares and configures the {@code HttpClient} to use OAuth2 client credentials flow.
 *
 */
public class OAuth2ClientCredentialsAuthenticator extends AbstractAuthenticator {
	@Override
	public String getType() {
		return "OAuth2ClientCredentials";
	}

	@Override
	protected void populateAcceptedAttributeNames(final Collection<String> acceptedAttributeNames) {
		acceptedAttributeNames.add("tokenServiceURL");
		acceptedAttributeNames.add("tokenServiceUser");
		acceptedAttributeNames.add("tokenServicePassword");
		acceptedAttributeNames.add("clientSecret");
		acceptedAttributeNames.add("clientId");
		acceptedAttributeNames.add("scope");
	}

	@Override
	protected void populateRequiredAttributeNames(final Collection<String> requiredAttributeNames) {
		requiredAttributeNames.add("tokenServiceURL");
		requiredAttributeNames.add("clientId");
	}


	@Override
	public void validateDestinationProperties(final HttpDestinationInfo destinationInfo) throws InvalidDestinationPropertiesException {
		Properties destinationProperties = destinationInfo.getProperties();
		checkRequiredAttributeNames(destinationProperties);
		// Runs after the required check, so the URL value is known to be non-empty here.
		checkTokenURL(destinationProperties.getProperty("tokenServiceURL"));
	}

	private void checkRequiredAttributeNames(final Properties destinationProperties)
			throws InvalidDestinationPropertiesException {
		// Names are checked in the order they were added, tokenServiceURL before clientId, so with
		// both missing the message names tokenServiceURL.
		for (String requiredAttributeName : getRequiredAttributeNames()) {
			String attributeValue = destinationProperties.getProperty(requiredAttributeName);
			if (attributeValue == null || attributeValue.isEmpty()) {
				throw new InvalidDestinationPropertiesException("Required destination attribute '" + requiredAttributeName + "' is not defined.");
			}
		}
	}

	private void checkTokenURL(final String tokenServiceURL) throws InvalidDestinationPropertiesException {
		try {
			// Only the syntax is checked and nothing is opened; for example a value with no
			// protocol such as "token-service" throws MalformedURLException, wrapped with the
			// offending value.
			new URL(tokenServiceURL);
		} catch (MalformedURLException e) {
			throw new InvalidDestinationPropertiesException("Required destination attribute '" + "tokenServiceURL" + 
					"' value '" + tokenServiceURL + "' is not valid.", e);
		}
	}
}
