/*
 * Collects configuration values through public setters, each forwarding to the package-private
 * setter of a single wrapped configuration, and hands that object out from build.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders.oauth;

public class OAuthConfigurationBuilder {
	
	/**
	 * Created with the builder and never replaced; all setters write into this one object.
	 */
	private final OAuthConfiguration configuration = new OAuthConfiguration();
	
	public void setTokenServiceURL(String tokenServiceURL) {
		this.configuration.setTokenServiceURL(tokenServiceURL);
	}
	public void setTokenServiceUser(String tokenServiceUser) {
		this.configuration.setTokenServiceUser(tokenServiceUser);
	}
	public void setTokenServicePassword(String tokenServicePassword) {
		this.configuration.setTokenServicePassword(tokenServicePassword);
	}
	public void setClientKey(String clientKey) {
		this.configuration.setClientKey(clientKey);
	}
	public void setAudience(String audience) {
		this.configuration.setAudience(audience);
	}
	public void setUserScopeQualifier(String userScopeQualifier) {
		this.configuration.setUserScopeQualifier(userScopeQualifier);
	}
	public void setCompanyId(String companyId) {
		this.configuration.setCompanyId(companyId);
	}
	public void setAssertionIssuer(String assertionIssuer) {
		this.configuration.setAssertionIssuer(assertionIssuer);
	}
	public void setScope(String scope) {
		this.configuration.setScope(scope);
	}
	public void setAuthnContextClassRef(String authContextClassRef) {
		this.configuration.setAuthnContextClassRef(authContextClassRef);
	}
	public void setNameIdFormat(String nameIdFormat) {
		this.configuration.setNameIdFormat(nameIdFormat);
	}
	public void setUserIdSource(String userIdSource) {
		this.configuration.setUserIdSource(userIdSource);
	}

	/**
	 * Returns the wrapped instance itself rather than a copy, so two build calls give the same
	 * object and setters called afterwards still change it.
	 */
	public OAuthConfiguration build() {
		return this.configuration;
	}

}
