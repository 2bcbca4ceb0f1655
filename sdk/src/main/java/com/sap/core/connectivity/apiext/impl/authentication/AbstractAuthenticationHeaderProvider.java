/*
 * Turns assertions into authentication headers. Each method asks the factory held since
 * construction for a fresh assertion provider, takes one assertion from it and wraps that
 * assertion in an AuthenticationHeaderImpl. Principal propagation yields a
 * SAP-Connectivity-Authentication header built from the credentials' type and value. Both OAuth
 * 2.0 flows yield an Authorization header that carries the token behind the Bearer prefix.
 */
package com.sap.core.connectivity.apiext.impl.authentication;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderFactory;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.PrincipalCredentials;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates {@link AuthenticationHeader} objects with principal information.
 */
public abstract class AbstractAuthenticationHeaderProvider implements
		AuthenticationHeaderProvider {

	private static final String PRINCIPAL_PROPAGATION_HEADER_NAME = "SAP-Connectivity-Authentication";
	/**
	 * The trailing space separates the scheme from the token, so a token abc becomes the header
	 * value Bearer abc.
	 */
	private static final String OAUTH_ASSERTION_HEADER_PREFIX = "Bearer ";
	private static final String OAUTH_ASSERTION_HEADER_KEY = "Authorization";

	private final AssertionProviderFactory assertionProviderFactory;

	/**
	 * @param assertionProviderFactory
	 *            An instance of {@link AssertionProviderFactory}.
	 */
	protected AbstractAuthenticationHeaderProvider(
			AssertionProviderFactory assertionProviderFactory) {
		this.assertionProviderFactory = assertionProviderFactory;
	}

	/**
	 * Lets subclasses reach the same factory that the default header methods use.
	 */
	protected AssertionProviderFactory getAssertionProiderFactory() {
		return assertionProviderFactory;
	}

	@Override
	public AuthenticationHeader getPrincipalPropagationHeader() {
		AssertionProvider<PrincipalCredentials> principalProvider = assertionProviderFactory
				.createPrincipalInformationProvider();
		PrincipalCredentials credentials = principalProvider.getAssertion();

		// Type and value are joined by one space, so type T and value V give the header value T V.
		return new AuthenticationHeaderImpl(
				PRINCIPAL_PROPAGATION_HEADER_NAME, String.format("%s %s",
						credentials.getType(), credentials.getValue()));
	}

	@Override
	public AuthenticationHeader getOAuth2ClientCredentialsHeader(
			DestinationConfiguration destinationConfiguration) {
		AssertionProvider<String> oauthAssertionProvider = assertionProviderFactory
				.createOAuth2ClientCredentialsTokenProvider(destinationConfiguration);
		String accessToken = oauthAssertionProvider.getAssertion();

		return new AuthenticationHeaderImpl(
				OAUTH_ASSERTION_HEADER_KEY, OAUTH_ASSERTION_HEADER_PREFIX + accessToken);
	}

	@Override
	public List<AuthenticationHeader> getOAuth2SAMLBearerAssertionHeaders(
			DestinationConfiguration destinationConfiguration) {
		AssertionProvider<String> oauthAssertionProvider = assertionProviderFactory
				.createOAuth2SAMLBearerAssertionProvider(destinationConfiguration);
		String oauthAssertionToken = oauthAssertionProvider.getAssertion();

		// The SAML bearer flow returns a list, but this implementation puts exactly one
		// Authorization header in it.
		List<AuthenticationHeader> authenticationHeaders = new ArrayList<AuthenticationHeader>();
		authenticationHeaders.add(new AuthenticationHeaderImpl(
				OAUTH_ASSERTION_HEADER_KEY, OAUTH_ASSERTION_HEADER_PREFIX
						+ oauthAssertionToken));

		return authenticationHeaders;
	}
}
