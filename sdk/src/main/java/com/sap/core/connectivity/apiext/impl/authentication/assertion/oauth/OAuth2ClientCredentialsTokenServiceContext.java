/*
 * Turns a destination configuration into the settings for a client-credentials token request.
 * validateConfiguration adds one test to the inherited checks: the Authentication property must be
 * exactly OAuth2ClientCredentials. getOAuthConfiguration builds the configuration object from
 * destination properties on its first call and returns that same instance afterwards.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

@SuppressWarnings("restriction")
class OAuth2ClientCredentialsTokenServiceContext extends OAuthTokenServiceContext {
	
	private OAuth2ClientCredentialsConfiguration oAuth2ClientCredentialsConfiguration;

	public OAuth2ClientCredentialsTokenServiceContext(DestinationConfiguration destinationConfiguration, OnPremiseProxyContextFactory onPremiseProxyContextFactory) {
		super(destinationConfiguration, onPremiseProxyContextFactory);
	}
	
	@Override
	protected void validateConfiguration() {
		// The inherited checks run first, so they can reject the destination before the
		// authentication type is looked at.
		super.validateConfiguration();
		
		String authType = getConfigurationProperty("Authentication");
        // Calling equals on the constant means a missing Authentication property yields false and
        // the exception below, not a NullPointerException.
        boolean isValidAuthType = "OAuth2ClientCredentials".equals(authType);
        
        if (!isValidAuthType) {
                throw new IllegalArgumentException(
                                "The expected authentication type is 'OAuth2ClientCredentials'");
        }
	}
	
    @Override
    public OAuth2ClientCredentialsConfiguration getOAuthConfiguration() {
		// Built once and then reused, so destination properties are read only on the first call.
		if (oAuth2ClientCredentialsConfiguration == null) {
			oAuth2ClientCredentialsConfiguration = new OAuth2ClientCredentialsConfiguration();
			
			oAuth2ClientCredentialsConfiguration.setClientId(getConfigurationProperty("clientId"));
			
			// When tokenService.KeyStoreLocation is set, the client secret stays null and the
			// client then omits client_secret from the request body.
			if (!isConfigurationPropertyInitialized("tokenService.KeyStoreLocation")) {
				oAuth2ClientCredentialsConfiguration.setClientSecret(getConfigurationProperty("clientSecret"));				
			}
			
			oAuth2ClientCredentialsConfiguration.setScope(getConfigurationProperty("scope"));	
			oAuth2ClientCredentialsConfiguration.setTokenServiceURL(getConfigurationProperty("tokenServiceURL"));
			oAuth2ClientCredentialsConfiguration.setTokenServiceUser(getConfigurationProperty("tokenServiceUser"));
			oAuth2ClientCredentialsConfiguration.setTokenServicePassword(getConfigurationProperty("tokenServicePassword"));
		}
        return oAuth2ClientCredentialsConfiguration;
	}
}
