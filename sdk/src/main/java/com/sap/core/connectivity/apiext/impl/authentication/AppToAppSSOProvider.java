/*
 * Produces a SAML2 token for app-to-app single sign-on on behalf of the currently logged-in user.
 * getSSOToken first validates the optional destination and reads its audience. It then confirms
 * that a user is logged in, and only after that asks the SAML2 token service for a token bound to
 * the request URL and audience. Checked failures from the user lookup and from token generation
 * are rethrown as the unchecked AppToAppSSOProviderException.
 */
package com.sap.core.connectivity.apiext.impl.authentication;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.util.UserAccessor;
import com.sap.core.jpaas.security.saml2.service.SAML2TokenService;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;

import org.apache.log4j.Logger;

/**
 * Helper class that provides SAML assertion tokens
 */
public class AppToAppSSOProvider {

	/**
	 * A destination that is passed in must carry this property with the value below, or
	 * getSSOToken rejects it with IllegalArgumentException.
	 */
	private static final String A2A_SSO_AUTHENTICATION_TYPE_KEY = "Authentication";
	private static final String A2A_SSO_AUTHENTICATION_TYPE_VALUE = "AppToAppSSO";
	private static final Logger logger = Logger.getLogger(AppToAppSSOProvider.class);

	public String getSSOToken(final String requestURL, final DestinationConfiguration destinationConfiguration) {

		if (logger.isDebugEnabled()) {
			String debugMessage = new StringBuilder("Generating SAML2 response for request URL [").append(requestURL).append("]")
					.toString();
			if (destinationConfiguration != null) {
				debugMessage = new StringBuilder(debugMessage).append(" and destination [")
						.append(destinationConfiguration.getProperty("Name")).append("]").toString();
			}
			logger.debug(debugMessage);
		}

		// get audience from destination
		String audience = null;
		// With no destination, the type check is skipped and audience stays null, and that null is
		// passed to the token service as it is.
		if (destinationConfiguration != null) {
			final String authenticationType = destinationConfiguration.getProperty(A2A_SSO_AUTHENTICATION_TYPE_KEY);
			if (!A2A_SSO_AUTHENTICATION_TYPE_VALUE.equals(authenticationType)) {
				throw new IllegalArgumentException("Invalid authentication type. Expected type is: " + A2A_SSO_AUTHENTICATION_TYPE_VALUE);
			}
			audience = destinationConfiguration.getProperty("saml2_audience");
			if (logger.isDebugEnabled()) {
				if (audience != null) {
					logger.debug(new StringBuilder("Will issue saml2 response for audiende [").append(audience).append("]").toString());
				}
			}
		}

		// get the authenticated user first
		try {
			final User authenticatedUser = UserAccessor.getCurrentUser();
			// The user object is not used further, so this is only a precondition check. The
			// IllegalArgumentException is not caught by the PersistenceException handler below.
			if (authenticatedUser == null) {
				throw new IllegalArgumentException("No logged-in user");
			}

		} catch (final PersistenceException e) {
			throw new AppToAppSSOProviderException("Unexpected error while trying to retrieve logged-in user", e);
		}

		// generate token
		try {

			final String saml2Token = SAML2TokenService.getInstance().generateSSOToken(requestURL, audience);

			if (logger.isDebugEnabled()) {
				logger.debug("Issued saml2 response");
			}

			return saml2Token;
		} catch (final SAML2Exception e) {
			// Keeps the SAML2 library's message as the message of the unchecked exception.
			throw new AppToAppSSOProviderException(e.getMessage(), e);
		}
	}
}
