/*
 * Checks an OAuth 2.0 SAML bearer destination configuration and exposes it to
 * OAuthTokenServiceClient. The token service URL, user and password serve as the connection target
 * and credentials. getOAuthConfiguration gathers the assertion and token request settings into one
 * object. validateConfiguration adds checks for this authentication type to those of the
 * superclass.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.cloud.javaweb.ConnectivityContext;
import com.sap.core.connectivity.apiext.cloud.javaweb.configuration.ConnectivityConfigurationContext;

import java.net.URL;
import java.text.MessageFormat;

class OAuthTokenServiceContext extends ConnectivityConfigurationContext {

	OAuthTokenServiceContext(DestinationConfiguration destinationConfiguration) {
		super(destinationConfiguration);
	}

	/**
	 * The superclass checks run first. The two ways of choosing the assertion user exclude each
	 * other: userIdSource and SystemUser may not both be initialized.
	 */
	@Override
	protected void validateConfiguration() {
		super.validateConfiguration();

		if (!"OAuth2SAMLBearerAssertion"
				.equals(getConfigurationProperty("Authentication"))) {
			throw new IllegalArgumentException(
					"The expected authentication type is 'OAuth2SAMLBearerAssertion'");
		} 
		
		if(isConfigurationPropertyInitialized("userIdSource") && isConfigurationPropertyInitialized("SystemUser")){
			throw new IllegalArgumentException(MessageFormat.format("Cannot generate OAuth 2.0 SAML Bearer Assertion because of an invalid configuration. {0} can not be used in conjunction with {1}", "userIdSource", "SystemUser"));
		}
	}

	@Override
	public URL getURL() {
		return getURL("tokenServiceURL");
	}

	@Override
	public ConnectivityContext.Credentials getCredentials() {
		return getCredentials("tokenServiceUser",
				"tokenServicePassword");
	}

	/**
	 * Builds a new OAuthConfiguration from the current properties on each call. The nameQualifier
	 * property feeds the user scope qualifier, which the client passes on as the assertion's name
	 * qualifier.
	 */
	public OAuthConfiguration getOAuthConfiguration() {
		OAuthConfigurationBuilder oAuthConfigurationBuilder = new OAuthConfigurationBuilder();
		oAuthConfigurationBuilder.setAudience(getConfigurationProperty("audience"));
		oAuthConfigurationBuilder.setClientKey(getConfigurationProperty("clientKey"));
		oAuthConfigurationBuilder.setTokenServiceURL(getConfigurationProperty("tokenServiceURL"));
		oAuthConfigurationBuilder.setTokenServiceUser(getConfigurationProperty("tokenServiceUser"));
		oAuthConfigurationBuilder.setTokenServicePassword(getConfigurationProperty("tokenServicePassword"));
		oAuthConfigurationBuilder.setUserScopeQualifier(getConfigurationProperty("nameQualifier"));
		oAuthConfigurationBuilder.setCompanyId(getConfigurationProperty("companyId"));
		oAuthConfigurationBuilder.setAssertionIssuer(getConfigurationProperty("assertionIssuer"));
		oAuthConfigurationBuilder.setScope(getConfigurationProperty("scope"));
		oAuthConfigurationBuilder.setAuthnContextClassRef(getConfigurationProperty("authnContextClassRef"));
		oAuthConfigurationBuilder.setNameIdFormat(getConfigurationProperty("nameIdFormat"));
		oAuthConfigurationBuilder.setUserIdSource(getConfigurationProperty("userIdSource"));
		
		return oAuthConfigurationBuilder.build();
	}
}
