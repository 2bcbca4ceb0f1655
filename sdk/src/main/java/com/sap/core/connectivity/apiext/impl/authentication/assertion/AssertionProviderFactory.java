package com.sap.core.connectivity.apiext.impl.authentication.assertion;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

/**
 * A factory for creating specific {@link AssertionProvider}s.
 */
public interface AssertionProviderFactory {

	/**
	 * Creates an implementation of the assertion Provider interface, responsible for providing 
	 * a Principal information credentials.
	 * 
	 * @return The Principal information provider.
	 */
	AssertionProvider<PrincipalCredentials> createPrincipalInformationProvider();
	
	/**
	 * Creates an implementation of the assertion Provider interface, responsible for providing 
	 * tokens according to given destination.
	 * 
	 * @param destinationConfiguration
	 * 		  The given destination configuration for which the assertion provider is created.
	 * @return The SAML bearer OAuth token provider.
	 */
	AssertionProvider<String> createOAuth2SAMLBearerAssertionProvider(
			DestinationConfiguration destinationConfiguration);

	/**
	 * Creates an implementation of the assertion Provider interface, responsible for providing 
	 * tokens according to given destination.
	 * 
	 * @param destinationConfiguration
	 * 		  The given destination configuration for which the assertion provider is created.
	 * @return The OAuth client credentials token provider.
	 */
	AssertionProvider<String> createOAuth2ClientCredentialsTokenProvider(
			DestinationConfiguration destinationConfiguration);

}
