/*
 * Value holder for the SAML bearer assertion settings, layered on the common token service fields
 * inherited from OAuth2Configuration. OAuth2SAMLBearerAssertionTokenServiceContext creates and
 * fills it. The package-private constructor and most setters keep creating and filling it inside
 * this package, while other code reads through the public getters.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

/**
 * Class that encapsulates OAuth 2.0 parameters resolved from destination configuration.
 * 
 * @see OAuth2SAMLBearerAssertionTokenServiceContext
 */
@SuppressWarnings("restriction")
public class OAuth2SamlBearerAssertionConfiguration extends OAuth2Configuration {
	
	private String clientKey;
	private String audience;
	/**
	 * Filled from the nameQualifier destination property, not from a property of the same name.
	 */
	private String userScopeQualifier;
	private String companyId;
	private String assertionIssuer;
	private String authnContextClassRef;
	private String nameIdFormat;
	private String userIdSource;
	/**
	 * Stays false unless set; the context sets it from the skipUserAttributesResolution property.
	 */
	private boolean skipUserAttributesResolution;
	
	/**
	 * Package-private, so instances come from code in this package such as the token service
	 * context.
	 */
	OAuth2SamlBearerAssertionConfiguration() {
		// package level access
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
	
	public String getAuthnContextClassRef() {
		return authnContextClassRef;
	}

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
	
	/**
	 * Unlike the other setters this one is public, so code outside the package can change the flag
	 * after the context has built the object.
	 */
	public void setSkipUserAttributesResolution(boolean skipUserAttributesResolution) {
		this.skipUserAttributesResolution = skipUserAttributesResolution;
	}
	
	public boolean getSkipUserAttributesResolution() {
		return skipUserAttributesResolution;
	}
}
