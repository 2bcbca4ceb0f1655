/*
 * Holds the token service URL, user, password and scope that the OAuth 2.0 configurations share.
 * Getters are public while setters are package-private, so only code in this package can fill in
 * the values.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

public class OAuth2Configuration {
	
	private String tokenServiceURL;
	private String tokenServiceUser;
	private String tokenServicePassword;
	private String scope;
	
	public String getTokenServiceURL() {
		return tokenServiceURL;
	}

	void setTokenServiceURL(String tokenServiceURL) {
		this.tokenServiceURL = tokenServiceURL;
	}
	
	public String getTokenServiceUser() {
		return tokenServiceUser;
	}

	void setTokenServiceUser(String tokenServiceUser) {
		this.tokenServiceUser = tokenServiceUser;
	}
	
	public String getTokenServicePassword() {
		return tokenServicePassword;
	}

	void setTokenServicePassword(String tokenServicePassword) {
		this.tokenServicePassword = tokenServicePassword;
	}
	
	public String getScope() {
		return scope;
	}

	void setScope(String scope) {
		this.scope = scope;
	}
}
