/*
 * Creates the assertion provider for each authentication scheme. The two OAuth2 configuration
 * caches are static. They are built once per class load around one shared on-premise proxy context
 * factory, so every factory instance and every OAuth2 provider it creates share the same cache
 * objects. Principal information, app-to-app SSO and SAP assertion providers are instead built new
 * on each call from only their arguments.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderFactory;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2ClientCredentialsConfigurationCache;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2ClientCredentialsTokenProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SAMLBearerAssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SamlBearerAssertionConfigurationCache;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;
import com.sap.core.connectivity.apiext.neo.authentication.assertion.oauth.OAuth2SamlBearerAssertionConfigurationCacheImpl;
import com.sap.core.connectivity.apiext.neo.authentication.assertion.sap.SAPAssertionProvider;
import com.sap.core.connectivity.apiext.neo.onpremise.OnPremiseProxyContextFactoryImpl;

public class AssertionProviderFactoryImpl implements AssertionProviderFactory {

    /**
     * One proxy context factory instance is handed to both caches below.
     */
    private static final OnPremiseProxyContextFactory onPremiseProxyContextFactory = new OnPremiseProxyContextFactoryImpl();
    private static final OAuth2SamlBearerAssertionConfigurationCache SAML_BEARER_ASSERTION_CONFIGURATION_CACHE = new OAuth2SamlBearerAssertionConfigurationCacheImpl(
            onPremiseProxyContextFactory);
    private static final OAuth2ClientCredentialsConfigurationCache OAUTH_2_CLIENT_CREDENTIALS_CONFIGURATION_CACHE = new OAuth2ClientCredentialsConfigurationCache(
            onPremiseProxyContextFactory);

    @Override
    public PrincipalInformationProvider createPrincipalInformationProvider() {
        return new PrincipalInformationProvider();
    }

    @Override
    public OAuth2SAMLBearerAssertionProvider createOAuth2SAMLBearerAssertionProvider(
            DestinationConfiguration destinationConfiguration) {
        return new OAuth2SAMLBearerAssertionProvider(destinationConfiguration,
                SAML_BEARER_ASSERTION_CONFIGURATION_CACHE);
    }

    public AssertionProvider<String> createOAuth2ClientCredentialsTokenProvider(DestinationConfiguration destinationConfiguration) {
		// The raw-type cast lets the OAuth2 client credentials provider be returned under the
		// AssertionProvider<String> signature.
		return (AssertionProvider) new OAuth2ClientCredentialsTokenProvider(
				destinationConfiguration, OAUTH_2_CLIENT_CREDENTIALS_CONFIGURATION_CACHE);
	}

    public AssertionProvider<String> createAppToAppSSOProvider(String requestURL,
            DestinationConfiguration destinationConfiguration) {
        return new AppToAppSSOProvider(requestURL, destinationConfiguration);
    }

    public AssertionProvider<String> createSAPAssertionProvider(
            DestinationConfiguration destinationConfiguration) {
        return new SAPAssertionProvider(destinationConfiguration);
    }
}
