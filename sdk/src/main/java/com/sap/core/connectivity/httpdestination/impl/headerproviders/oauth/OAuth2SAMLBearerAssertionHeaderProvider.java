/*
 * Adds OAuth bearer authorization to outgoing HTTP requests for the current user. The constructor
 * builds a token generator from the destination properties and wraps it in a per-user token cache.
 * injectHeaders then takes the user id from the superclass, fetches a cached or freshly generated
 * token for it and writes the headers. Token failures reach callers as HeaderGenerationException.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders.oauth;

import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.impl.headerproviders.AbstractAssertionHeaderProvider;

import java.util.Properties;

import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * 
 *	Handles OAuth 2.0 SAML Bearer Assertion header generation.
 *
 */
public class OAuth2SAMLBearerAssertionHeaderProvider extends AbstractAssertionHeaderProvider implements HeaderProvider {
	
	private static final Logger log = Logger.getLogger(OAuth2SAMLBearerAssertionHeaderProvider.class);
	
	private final String destinationName;
	private final OAuthTokenCache cache;
	
	public OAuth2SAMLBearerAssertionHeaderProvider(final Properties destinationProperties, final HttpClient tokenServiceClient) {
		
		// SystemUser goes to the superclass, which supplies the getCurrentUserId value used as the
		// cache key.
		super(destinationProperties.getProperty("SystemUser"));
		this.destinationName = destinationProperties.getProperty("Name");
		// The generator rejects a destination that sets both userIdSource and SystemUser, so
		// construction can throw here.
		OAuthTokenGenerator generator = new OAuthTokenGenerator(destinationProperties, tokenServiceClient);
		this.cache = new OAuthTokenCache(generator);
	}
	
	@Override
	public void injectHeaders(HttpRequest request) throws HeaderGenerationException {
		
		String currentUserId = this.getCurrentUserId();
		
		OAuthToken token = this.getAuthToken(currentUserId);
		
		if (log.isDebugEnabled()) 
			log.debug(new StringBuilder("OAuth 2.0 Destination '")
				.append(this.destinationName)
				.append("' :User ")
				.append(currentUserId)
				.append(" requesting OAuth Destination using the generated token.")
				.toString());
		
		request.addHeader("X-SF-CT-API", "xxxxxx");
		// A token text of abc yields the header value Bearer abc.
		request.addHeader("Authorization", new StringBuilder("Bearer ").append(token.getToken()).toString());
	}
	
	private OAuthToken getAuthToken(String currentUserId) throws HeaderGenerationException {
		try {
			return this.cache.getAuthToken(currentUserId);
		} catch (OAuthTokenGenerationException e) {
			throw new HeaderGenerationException(e.getMessage(), e);
		}
	}

	@Override
	protected String getAssertionType() {
		return "OAuth 2.0 SAML Bearer Assertion";
	}
	
}
