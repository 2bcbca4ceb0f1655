/*
 * Declares the property names for the OAuth2 SAML bearer assertion flow and validates a
 * destination against them. The required list is tokenServiceURL, clientKey and audience.
 * Validation fails on the first of these, in that order, whose value is missing or empty, then
 * requires tokenServiceURL to parse as a URL. The accepted list holds ten names, and authenticate
 * is the base class's empty method.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

/**
 * Prepares and configures the {@code HttpClient} to use OAuth2 SAML Bearer Assertion flow.
 */
public class OAuth2SAMLBearerAssertionAuthenticator extends AbstractAuthenticator {

	/**
	 * Property names used by the lists and checks below; changing a value changes which
	 * destination property is read.
	 */
	public static final String AUDIENCE = "audience";
	public static final String CLIENT_KEY = "clientKey";
	public static final String TOKEN_SERVICE_URL = "tokenServiceURL";
	public static final String TOKEN_SERVICE_USER = "tokenServiceUser";
	public static final String TOKEN_SERVICE_PASSWORD = "tokenServicePassword";
	public static final String SYSTEM_USER = "SystemUser";
	public static final String NAME_QUALIFIER = "nameQualifier";
	public static final String COMPANY_ID = "companyId";
	public static final String ASSERTION_ISSUER = "assertionIssuer";

	public static final String SCOPE = "scope";
	public static final String AUTHN_CONTEXT_CLASS_REF = "authnContextClassRef";
	public static final String NAME_ID_FORMAT = "nameIdFormat";
	public static final String USER_ID_SOURCE = "userIdSource";

	@Override
	public String getType() {
		return "OAuth2SAMLBearerAssertion";
	}

	@Override
	protected void populateAcceptedAttributeNames(final Collection<String> acceptedAttributeNames) {
		acceptedAttributeNames.add(TOKEN_SERVICE_URL);
		acceptedAttributeNames.add(TOKEN_SERVICE_USER);
		acceptedAttributeNames.add(TOKEN_SERVICE_PASSWORD);
		acceptedAttributeNames.add(CLIENT_KEY);
		acceptedAttributeNames.add(AUDIENCE);
		acceptedAttributeNames.add(SYSTEM_USER);
		acceptedAttributeNames.add(NAME_QUALIFIER);
		acceptedAttributeNames.add(COMPANY_ID);
		acceptedAttributeNames.add(ASSERTION_ISSUER);
		acceptedAttributeNames.add(SCOPE);
	}

	@Override
	protected void populateRequiredAttributeNames(final Collection<String> requiredAttributeNames) {
		// The order here sets which missing attribute is reported first: with clientKey and
		// audience both absent, the exception names clientKey.
		requiredAttributeNames.add(TOKEN_SERVICE_URL);
		requiredAttributeNames.add(CLIENT_KEY);
		requiredAttributeNames.add(AUDIENCE);
	}

	@Override
	public void validateDestinationProperties(final HttpDestinationInfo destinationInfo) throws InvalidDestinationPropertiesException {
		Properties destinationProperties = destinationInfo.getProperties();
		checkRequiredAttributeNames(destinationProperties);
		// Reached only when every required value is non-empty, so the URL parsed here is never
		// null.
		checkTokenURL(destinationProperties.getProperty(TOKEN_SERVICE_URL));
	}

	private void checkRequiredAttributeNames(final Properties destinationProperties) throws InvalidDestinationPropertiesException {
		// getRequiredAttributeNames fills and caches the list on its first call, so later
		// validations reuse the same collection.
		for (String requiredAttributeName : getRequiredAttributeNames()) {
			String attributeValue = destinationProperties.getProperty(requiredAttributeName);
			if (attributeValue == null || attributeValue.isEmpty()) {
				throw new InvalidDestinationPropertiesException("Required destination attribute '" + requiredAttributeName + "' is not defined.");
			}
		}
	}

	private void checkTokenURL(final String tokenServiceURL) throws InvalidDestinationPropertiesException {
		try {
			// The URL is only constructed to test its syntax; a value without a protocol fails
			// with MalformedURLException, rethrown with the attribute name and value.
			new URL(tokenServiceURL);
		} catch (MalformedURLException e) {
			throw new InvalidDestinationPropertiesException("Required destination attribute '" + OAuth2SAMLBearerAssertionAuthenticator.TOKEN_SERVICE_URL +
					"' value '" + tokenServiceURL + "' is not valid.", e);
		}
	}
}
