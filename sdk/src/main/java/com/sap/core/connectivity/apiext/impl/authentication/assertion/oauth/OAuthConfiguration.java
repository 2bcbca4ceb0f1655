/*
 * Holds the settings needed to request an OAuth token from a token service and to describe the
 * assertion sent with it, as twelve string fields. Getters are public while setters are
 * package-private, so code outside this package can read a configuration but not change it. A
 * field that is never set stays null.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

class OAuthConfiguration {

	private String tokenServiceURL;

	private String tokenServiceUser;

	private String tokenServicePassword;

	private String clientKey;

	private String audience;

	private String userScopeQualifier;

	private String companyId;

	private String assertionIssuer;

	private String scope;

	private String authnContextClassRef;

	private String nameIdFormat;

	private String userIdSource;

	/**
	 * Returns the stored value exactly as it was set, with no check or default; every getter below
	 * works the same way.
	 */
	public String getTokenServiceURL() {
		return tokenServiceURL;
	}

	/**
	 * Takes the value as given, including null or empty, with no validation;
	 * OAuthConfigurationBuilder forwards its values to these setters.
	 */
	void setTokenServiceURL(String tokenServiceURL) {
		this.tokenServiceURL = tokenServiceURL;
	}

	public String getTokenServiceUser() {
		return tokenServiceUser;
	}

	void setTokenServiceUser(String tokenServiceUser) {
		this.tokenServiceUser = tokenServiceUser;
	}

	/**
	 * Returns the password as the plain string it was set with.
	 */
	public String getTokenServicePassword() {
		return tokenServicePassword;
	}

	void setTokenServicePassword(String tokenServicePassword) {
		this.tokenServicePassword = tokenServicePassword;
	}

	public String getClientKey() {
		return clientKey;
	}

	void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public String getAudience() {
		return audience;
	}

	void setAudience(String audience) {
		this.audience = audience;
	}

	public String getUserScopeQualifier() {
		return userScopeQualifier;
	}

	void setUserScopeQualifier(String userScopeQualifier) {
		this.userScopeQualifier = userScopeQualifier;
	}

	public String getCompanyId() {
		return companyId;
	}

	void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAssertionIssuer() {
		return assertionIssuer;
	}

	void setAssertionIssuer(String assertionIssuer) {
		this.assertionIssuer = assertionIssuer;
	}

	public String getScope() {
		return scope;
	}

	void setScope(String scope) {
		this.scope = scope;
	}

	public String getAuthnContextClassRef() {
		return authnContextClassRef;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in authnContextClassRef,
	 * which is what getAuthnContextClassRef returns.
	 */
	void setAuthnContextClassRef(String authContextClassRef) {
		this.authnContextClassRef = authContextClassRef;
	}

	public String getNameIdFormat() {
		return nameIdFormat;
	}

	void setNameIdFormat(String nameIdFormat) {
		this.nameIdFormat = nameIdFormat;
	}

	public String getUserIdSource() {
		return userIdSource;
	}

	void setUserIdSource(String userIdSource) {
		this.userIdSource = userIdSource;
	}

}
