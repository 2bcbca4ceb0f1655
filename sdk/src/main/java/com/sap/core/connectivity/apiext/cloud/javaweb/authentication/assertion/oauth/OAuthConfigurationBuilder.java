/*
 * Fills an OAuthConfiguration one property at a time, forwarding each setter to the matching
 * package-private setter of a single instance.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

class OAuthConfigurationBuilder {

	/**
	 * Created once per builder, so every setter call and every build call use the same object.
	 */
	private final OAuthConfiguration configuration = new OAuthConfiguration();

	public void setTokenServiceURL(String tokenServiceURL) {
		configuration.setTokenServiceURL(tokenServiceURL);
	}

	public void setTokenServiceUser(String tokenServiceUser) {
		configuration.setTokenServiceUser(tokenServiceUser);
	}

	public void setTokenServicePassword(String tokenServicePassword) {
		configuration.setTokenServicePassword(tokenServicePassword);
	}

	public void setClientKey(String clientKey) {
		configuration.setClientKey(clientKey);
	}

	public void setAudience(String audience) {
		configuration.setAudience(audience);
	}

	public void setUserScopeQualifier(String userScopeQualifier) {
		configuration.setUserScopeQualifier(userScopeQualifier);
	}

	public void setCompanyId(String companyId) {
		configuration.setCompanyId(companyId);
	}

	public void setAssertionIssuer(String assertionIssuer) {
		configuration.setAssertionIssuer(assertionIssuer);
	}

	public void setScope(String scope) {
		configuration.setScope(scope);
	}
	
	public void setAuthnContextClassRef(String authContextClassRef) {
		configuration.setAuthnContextClassRef(authContextClassRef);
	}

	public void setNameIdFormat(String nameIdFormat) {
		configuration.setNameIdFormat(nameIdFormat);
	}
	
	public void setUserIdSource(String userIdSource) {
		configuration.setUserIdSource(userIdSource);
	}

	/**
	 * Returns the live instance, not a copy: a setter called after build also changes the
	 * configuration already returned, and repeated build calls return the same object.
	 */
	public OAuthConfiguration build() {
		return configuration;
	}
}
