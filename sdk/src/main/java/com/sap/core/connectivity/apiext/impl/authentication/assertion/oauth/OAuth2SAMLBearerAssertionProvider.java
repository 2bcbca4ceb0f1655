/*
 * Supplies OAuth 2.0 access tokens as assertions for a destination that uses SAML bearer assertion
 * authentication. The constructor fetches this destination's token cache from a shared cache keyed
 * by destination configuration. getAssertionToken then asks that cache for the user's token and
 * returns only its string. getUserId takes the user id either from the base class or from a
 * principal attribute named by userIdSource. The createAssertionProviderSpecificException
 * overrides are the hooks through which errors become OAuth2SAMLBearerAssertionProviderException.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AbstractAssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;
import com.sap.core.connectivity.apiext.impl.cache.Cache;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserException;
import com.sap.core.connectivity.apiext.internal.accessor.user.UserPrincipal;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of OAuth 2.0 SAML Bearer Assertion provider.
 * <p>
 * Tokens are obtained from an {@link OAuthTokenCache} for the destination, keyed by user id, so repeated calls to {@link #getAssertionToken(String)} for the same user can be served from the cache.
 * <p>
 * If the {@link OAuth2SAMLBearerAssertionKeys#USER_ID_SOURCE} property is configured, the user id is read from the corresponding attribute of the {@link UserPrincipal}.
 */
public class OAuth2SAMLBearerAssertionProvider extends AbstractAssertionProvider {

	private static final Logger log = Logger.getLogger(OAuth2SAMLBearerAssertionProvider.class.getName());
	
	/**
	 * Maps user ids to tokens for this destination; obtained from the configuration cache keyed by
	 * the destination configuration.
	 */
	private final OAuthTokenCache<String> oauthTokenCache;
	private final String destinationName;
	/**
	 * Name of the principal attribute that holds the user id, or null when getUserId should defer
	 * to the base class.
	 */
	protected final String userIdSource;
	
	public OAuth2SAMLBearerAssertionProvider(final DestinationConfiguration destinationConfiguration, final Cache<DestinationConfiguration, OAuthTokenCache<String>> oauthConfigurationCache) {
		// The SystemUser property goes to the base class. The token service context's
		// validateConfiguration rejects destinations that set both it and userIdSource.
		super(destinationConfiguration.getProperty(OAuth2SAMLBearerAssertionKeys.SYSTEM_USER));
		
		destinationName = destinationConfiguration.getProperty("Name");
		userIdSource = destinationConfiguration.getProperty(OAuth2SAMLBearerAssertionKeys.USER_ID_SOURCE);
		
		// A failure to build the token cache for this destination is rewrapped in the
		// provider-specific exception type.
		try {
			oauthTokenCache = oauthConfigurationCache.getValue(destinationConfiguration);
		} catch (AssertionProviderException ex) {
			throw createAssertionProviderSpecificException(ex);
		}
	}

	/**
	 * @see com.sap.core.connectivity.apiext.impl.authentication.assertion.AbstractAssertionProvider#getAssertionToken(String)
	 */
	@Override
	protected String getAssertionToken(String userID) {
		// The level check avoids building the message string when FINE logging is off.
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, new StringBuilder().append("OAuth 2.0 Destination [").append(destinationName).append("], User [").append(userID).append("]. Requesting token...").toString());		}
		
		// Get the cached or newly retrieved token for the user.
		OAuthToken oauthToken = oauthTokenCache.getValue(userID);

		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, new StringBuilder().append("OAuth 2.0 Destination [").append(destinationName)
					.append("], User [").append(userID)
					.append("]. Returning token with expiration time: [")
					.append(oauthToken.getExpirationTimeInMillis()).append("]")
					.toString());
		}
		
		// Only the token string leaves this method; the expiration time is used just for the log
		// line above.
		return oauthToken.getToken();
	}
	
	@Override
	public String getUserId(UserPrincipal currentUser) throws UserException {
		// Without a userIdSource, or without a logged-in principal, the base class decides the id.
		if (userIdSource == null || currentUser == null) {
			return super.getUserId(currentUser);
		} else {
			String userId = currentUser.getAttribute(userIdSource);			
			// Example: with userIdSource "email" and a principal whose email attribute is set,
			// that value becomes the key for the token cache. If the attribute is absent, an
			// IllegalArgumentException naming the assertion type and "email" is thrown; there is
			// no fallback to the base class.
			if (userId != null) {
				return userId;
			} else {
				throw new IllegalArgumentException(
					String.format(
						"Cannot generate %s because the logged in user does not have configured %s attribute.", 
						getAssertionType(), 
						userIdSource));
			}
		}
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(String message) {
		return new OAuth2SAMLBearerAssertionProviderException(message);
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(Throwable cause) {
		return new OAuth2SAMLBearerAssertionProviderException(cause);
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(String message, Throwable cause) {
		return new OAuth2SAMLBearerAssertionProviderException(message, cause);
	}
	
	@Override
	protected String getAssertionType() {
		// Appears in the error message built by getUserId.
		return "OAuth 2.0 SAML Bearer Assertion";
	}
}
