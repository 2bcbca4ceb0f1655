/*
 * Issues a SAML2 SSO token for a request URL through the platform SAML2TokenService. An optional
 * destination configuration is first validated and supplies the saml2_audience value. Each
 * getAssertion call repeats all checks: destination type, then presence of a logged-in user, then
 * token generation. A missing user or a wrong type raises IllegalArgumentException. User lookup
 * and token service failures are wrapped in AppToAppSSOProviderException. Both fields are final
 * and set only by the constructor.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProvider;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserAccessor;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserException;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserPrincipal;
import com.sap.core.jpaas.security.saml2.service.SAML2TokenService;
import com.sap.security.saml2.lib.common.SAML2Exception;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppToAppSSOProvider implements AssertionProvider<String> {

	private static final String A2A_SSO_AUTHENTICATION_TYPE_KEY = "Authentication";
    private static final String A2A_SSO_AUTHENTICATION_TYPE_VALUE = "AppToAppSSO";
    private static final Logger logger = Logger.getLogger(AppToAppSSOProvider.class.getName());
	
    private final String requestURL;
	private final DestinationConfiguration destinationConfiguration;

	/**
	 * @param requestURL
	 *            - the request URL the SAML2 response is generated for.
	 * @param destinationConfiguration
	 *            - the destination configuration connected to the currently
	 *            requested destination.
	 * 
	 *            Optional. Can be null. If not null must have
	 *            "Authentication" property equal to "AppToAppSSO". Property
	 *            {@code saml2_audience} is used to set up saml2:Audience field
	 * 
	 */
	public AppToAppSSOProvider(String requestURL,
			DestinationConfiguration destinationConfiguration) {
		this.requestURL = requestURL;
		this.destinationConfiguration = destinationConfiguration;
	}

	@Override
	public String getAssertion() {

		// The debug text is built only when FINE logging is on, so string concatenation costs
		// nothing otherwise.
		if (logger.isLoggable(Level.FINE)) {
			String debugMessage = "Generating SAML2 response for request URL [" + requestURL + "]";
			if (destinationConfiguration != null) {
			    debugMessage = debugMessage + " and destination [" + destinationConfiguration.getProperty("Name") + "]";
			}
			logger.log(Level.FINE, debugMessage);
		}

		// Stays null when there is no destination, so the token is then requested without an
		// audience.
		String audience = null;
		if (destinationConfiguration != null) {
			String authenticationType = destinationConfiguration.getProperty(A2A_SSO_AUTHENTICATION_TYPE_KEY);
			// Comparing from the constant side means a missing Authentication property (null) also
			// throws, rather than failing with a NullPointerException.
			if (!A2A_SSO_AUTHENTICATION_TYPE_VALUE.equals(authenticationType)) {
				throw new IllegalArgumentException(
						"Invalid authentication type. Expected type is: " + A2A_SSO_AUTHENTICATION_TYPE_VALUE);
			}

			audience = destinationConfiguration.getProperty("saml2_audience");
			if (logger.isLoggable(Level.FINE) && audience != null) {
				logger.log(Level.FINE, "Will issue saml2 response for audiende [" + audience + "]");
			}

		}

		// The user is read only to confirm that someone is logged in. Nothing from it is passed
		// on.
		try {
			UserPrincipal authenticatedUser = UserAccessor.getUserContext().getCurrentUser();
			if (authenticatedUser == null) {
				throw new IllegalArgumentException("No logged-in user");
			}
		}  catch (UserException e) {
			// The IllegalArgumentException thrown above is not a UserException, so it passes
			// through unwrapped.
			throw new AppToAppSSOProviderException("Unexpected error while trying to retrieve logged-in user", e);
		}
		
		
		try {
			String saml2Token = SAML2TokenService.getInstance().generateSSOToken(requestURL, audience);
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Issued saml2 response");
			}
			return saml2Token;
		} catch (SAML2Exception e) {
			// Keeps the service's message and attaches the original exception as the cause.
			throw new AppToAppSSOProviderException(e.getMessage(), e);
		}
    }
}
