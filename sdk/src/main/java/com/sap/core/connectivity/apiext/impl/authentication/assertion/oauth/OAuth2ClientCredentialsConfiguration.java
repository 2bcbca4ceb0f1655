package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

/**
 * OAuth 2.0 client credentials parameters resolved from destination configuration.
 * 
 * @see OAuth2ClientCredentialsTokenServiceContext
 */
public class OAuth2ClientCredentialsConfiguration extends OAuth2Configuration {

	private String clientId;
	private String clientSecret;

	OAuth2ClientCredentialsConfiguration() {
		// package level access
	}

	public String getClientId() {
		return clientId;
	}

	void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
}
