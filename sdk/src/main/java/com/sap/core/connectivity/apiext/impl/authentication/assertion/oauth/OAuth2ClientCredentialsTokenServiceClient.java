/*
 * Builds the form body of an OAuth 2.0 client-credentials token request for the inherited token
 * service client logic. The configuration is taken from the context once, at construction.
 * getPostData reads the optional secret and scope from it. It passes them with the client id to
 * buildClientCredentialsPayload, which fills a map and hands it to the inherited encodePostData.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.utils.Optional;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("restriction")
class OAuth2ClientCredentialsTokenServiceClient extends AbstractOAuthTokenServiceClient<String> {
	
	private static final String GRANT_TYPE_PROPERTY = "grant_type";
	private static final String CLIENT_ID_PROPERTY = "client_id";
	private static final String CLIENT_SECRET_PROPERTY = "client_secret";
	private static final String SCOPE_PROPERTY = "scope";
	
	private static final String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";
	
	private OAuth2ClientCredentialsConfiguration oAuth2ClientCredentialsConfiguration;
	
	public OAuth2ClientCredentialsTokenServiceClient(OAuth2ClientCredentialsTokenServiceContext context) {
		super(context);
		this.oAuth2ClientCredentialsConfiguration = context.getOAuthConfiguration();
	}
	
	@Override
	protected String getPostData(String clientId) {
		Optional<String> clientSecret = Optional.fromNullable(oAuth2ClientCredentialsConfiguration.getClientSecret()); 
		Optional<String> scopes = Optional.fromNullable(oAuth2ClientCredentialsConfiguration.getScope());
		
		return buildClientCredentialsPayload(clientId, clientSecret, scopes);
	}
	
	private String buildClientCredentialsPayload(String clientId, Optional<String> clientSecret, Optional<String> scopes) {
		// Capacity 4 matches the largest number of entries the map can hold: grant type, client
		// id, secret and scope.
		Map<String, String> postData = new HashMap<String, String>(4);
		postData.put(GRANT_TYPE_PROPERTY, GRANT_TYPE_CLIENT_CREDENTIALS);
		postData.put(CLIENT_ID_PROPERTY, clientId);
		// Secret and scope are added only when non-null. With a key store location configured, the
		// context leaves the secret unset, so no client_secret field is sent.
		if (clientSecret.isPresent()) {
			postData.put(CLIENT_SECRET_PROPERTY, clientSecret.get());
		}
		if (scopes.isPresent()) {
			postData.put(SCOPE_PROPERTY, scopes.get());
		}

		return encodePostData(postData);
	}
}
