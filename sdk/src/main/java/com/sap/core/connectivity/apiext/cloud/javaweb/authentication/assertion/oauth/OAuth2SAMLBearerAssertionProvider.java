package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AbstractAssertionProvider;
import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AssertionProviderException;

import org.apache.log4j.Logger;

/**
 * Returns an assertion token for accessing the protected backend resources with
 * an OAuth 2.0 token service with SAML Bearer Assertion authentication.
 * 
 */
public class OAuth2SAMLBearerAssertionProvider extends AbstractAssertionProvider {
	private static final Logger log = Logger.getLogger(OAuth2SAMLBearerAssertionProvider.class);

	// static cache shared by all instances of this OAuth2SAMLBearerAssertionProvider class
	private static final OAuthConfigurationCache oauthConfigurationCache = new OAuthConfigurationCache();
	
	/**
	 * Token cache for this destination, taken from the shared static cache. Tokens inside it are
	 * keyed by user id.
	 */
	private final OAuthTokenCache oauthTokenCache;
	private final String destinationName;

	/**
	 * Creates a new provider instance based on the Destination configuration.
	 * 
	 * @param destinationConfiguration
	 *            the configuration object with Token Service URL, user and password, etc.
	 */
	public OAuth2SAMLBearerAssertionProvider(DestinationConfiguration destinationConfiguration) {
		// A non-empty SystemUser overrides the logged-in user, as handled in getCurrentUserId.
		super(destinationConfiguration.getProperty(OAuth2SAMLBearerAssertionKeys.SYSTEM_USER));
		this.destinationName = destinationConfiguration.getProperty("Name");
		try {
			// The lookup uses the configuration's equals and hashCode. Equal configurations share
			// one token cache as long as it still holds a live token.
			oauthTokenCache = oauthConfigurationCache.getValue(destinationConfiguration);
		} catch(AssertionProviderException ape) {
			// Called during construction, so overrides of these factory methods must not rely on
			// instance fields.
			throw createAssertionProviderSpecificException(ape);
		}
	}

	/**
	 * Generates an assertion token for communicating with an OAuth 2.0 token
	 * service with Assertion authentication.
	 * 
	 * @see AbstractAssertionProvider#getAssertionToken(String)
	 */
	@Override
	protected String getAssertionToken(String currentUserId) {
		if(log.isDebugEnabled()) {
			log.debug("OAuth 2.0 Destination [" + destinationName + "], User [" + currentUserId + "]. Requesting token...");
		}
		// May call the token service when no live token is cached for this user. Generation errors
		// surface as unchecked exceptions.
		OAuthToken oauthToken = oauthTokenCache.getValue(currentUserId);
		if(log.isDebugEnabled()) {
			// The token value is masked by OAuthToken.toString.
			log.debug("OAuth 2.0 Destination [" + destinationName + "], User [" + currentUserId + "]. Returning token: [" + oauthToken + "]");
		}
		return oauthToken.getToken();
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(String error) {
		return new OAuth2SAMLBearerAssertionProviderException(error);
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(Throwable cause) {
		return new OAuth2SAMLBearerAssertionProviderException(cause);
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(String error, Throwable cause) {
		return new OAuth2SAMLBearerAssertionProviderException(error, cause);
	}

	@Override
	protected String getAssertionType() {
		return "OAuth 2.0 SAML Bearer Assertion";
	}

}
