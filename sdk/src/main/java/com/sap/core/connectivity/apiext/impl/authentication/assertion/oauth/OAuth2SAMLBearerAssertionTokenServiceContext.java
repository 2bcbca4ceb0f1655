/*
 * Reads OAuth 2.0 SAML bearer assertion settings from a destination configuration and checks them.
 * validateConfiguration runs the inherited checks first. It then requires the Authentication
 * property to equal OAuth2SAMLBearerAssertion and forbids setting userIdSource together with
 * SystemUser. getOAuthConfiguration copies the destination properties into an
 * OAuth2SamlBearerAssertionConfiguration on first use and keeps it in a field, so each later call
 * returns the same object.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

import java.text.MessageFormat;

/**
 * {@link OAuthTokenServiceContext} that builds OAuth 2.0 SAML Bearer Assertion configuration based on {@link DestinationConfiguration} configuration properties.
 * <p>
 * Configuration properties are:
 * <ul>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#AUDIENCE}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#CLIENT_KEY}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#TOKEN_SERVICE_URL}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#TOKEN_SERVICE_USER}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#TOKEN_SERVICE_PASSWORD}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#NAME_QUALIFIER}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#COMPANY_ID}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#ASSERTION_ISSUER}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#SCOPE}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#AUTHN_CONTEXT_CLASS_REF}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#NAME_ID_FORMAT}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#USER_ID_SOURCE}</li>
 * <li>{@link OAuth2SAMLBearerAssertionKeys#SKIP_USER_ATTRIBUTES_RESOLUTION}</li>
 * </ul>
 * An {@link IllegalArgumentException} is thrown if the authentication type is not {@link OAuth2SAMLBearerAssertionKeys#AUTHENTICATION}, or if both
 * {@link OAuth2SAMLBearerAssertionKeys#USER_ID_SOURCE} and {@link OAuth2SAMLBearerAssertionKeys#SYSTEM_USER} are configured.
 */
public class OAuth2SAMLBearerAssertionTokenServiceContext extends OAuthTokenServiceContext {
	
	/**
	 * Stays null until the first getOAuthConfiguration call fills it.
	 */
	private OAuth2SamlBearerAssertionConfiguration oAuth2SamlBearerAssertionConfiguration;
	
	public OAuth2SAMLBearerAssertionTokenServiceContext(DestinationConfiguration destinationConfiguration, OnPremiseProxyContextFactory onPremiseProxyContextFactory) {
		super(destinationConfiguration, onPremiseProxyContextFactory);
	}
	
	@Override
	protected void validateConfiguration() {
		// Inherited checks run first, so they can reject the destination before the type-specific
		// checks below.
		super.validateConfiguration();
		
		String authType = getConfigurationProperty("Authentication");
        // Calling equals on the constant means an absent Authentication property counts as invalid
        // instead of raising a NullPointerException.
        boolean isValidAuthType = OAuth2SAMLBearerAssertionKeys.AUTHENTICATION.equals(authType);
        
        if (!isValidAuthType) {
                throw new IllegalArgumentException(
                                "The expected authentication type is 'OAuth2SAMLBearerAssertion'");
        }
		// The two properties choose the user in different ways: the provider reads the id from the
		// principal attribute named by userIdSource, while SystemUser is handed to the provider's
		// base class. Only one of them may be set.
		if (isConfigurationPropertyInitialized(OAuth2SAMLBearerAssertionKeys.USER_ID_SOURCE) && isConfigurationPropertyInitialized(OAuth2SAMLBearerAssertionKeys.SYSTEM_USER)) {
				throw new IllegalArgumentException(
						MessageFormat.format("Cannot generate OAuth 2.0 SAML Bearer Assertion because of an invalid configuration. {0} can not be used in conjunction with {1}", 
								OAuth2SAMLBearerAssertionKeys.USER_ID_SOURCE, 
								OAuth2SAMLBearerAssertionKeys.SYSTEM_USER));
		}
	}
	
    @Override
    public OAuth2SamlBearerAssertionConfiguration getOAuthConfiguration() {
		// Properties are read only on the first call; later changes to the destination
		// configuration are not picked up by this instance.
		if (oAuth2SamlBearerAssertionConfiguration == null) {
			oAuth2SamlBearerAssertionConfiguration = new OAuth2SamlBearerAssertionConfiguration();
			
			oAuth2SamlBearerAssertionConfiguration.setAudience(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.AUDIENCE));
			oAuth2SamlBearerAssertionConfiguration.setClientKey(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.CLIENT_KEY));
			oAuth2SamlBearerAssertionConfiguration.setTokenServiceURL(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.TOKEN_SERVICE_URL));
			oAuth2SamlBearerAssertionConfiguration.setTokenServiceUser(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.TOKEN_SERVICE_USER));
			oAuth2SamlBearerAssertionConfiguration.setTokenServicePassword(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.TOKEN_SERVICE_PASSWORD));
			// The nameQualifier property is stored as the user scope qualifier; the property key
			// and the field name differ.
			oAuth2SamlBearerAssertionConfiguration.setUserScopeQualifier(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.NAME_QUALIFIER));
			oAuth2SamlBearerAssertionConfiguration.setCompanyId(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.COMPANY_ID));
			oAuth2SamlBearerAssertionConfiguration.setAssertionIssuer(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.ASSERTION_ISSUER));
			oAuth2SamlBearerAssertionConfiguration.setScope(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.SCOPE));
			oAuth2SamlBearerAssertionConfiguration.setAuthnContextClassRef(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.AUTHN_CONTEXT_CLASS_REF));
			oAuth2SamlBearerAssertionConfiguration.setNameIdFormat(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.NAME_ID_FORMAT));
			oAuth2SamlBearerAssertionConfiguration.setUserIdSource(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.USER_ID_SOURCE));
			// Boolean.valueOf yields true only for "true" in any letter case; a missing or
			// different value gives false.
			oAuth2SamlBearerAssertionConfiguration.setSkipUserAttributesResolution(Boolean.valueOf(getConfigurationProperty(OAuth2SAMLBearerAssertionKeys.SKIP_USER_ATTRIBUTES_RESOLUTION)));	
		}
        return oAuth2SamlBearerAssertionConfiguration;
	}
}
