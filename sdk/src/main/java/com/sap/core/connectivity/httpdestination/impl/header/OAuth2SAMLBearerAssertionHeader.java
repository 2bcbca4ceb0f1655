/*
 * Supplies OAuth2 SAML bearer assertion headers built by the provider from the destination
 * configuration alone. The parent class first drops Authorization headers starting with "Bearer",
 * and it skips generation when the configuration asks for a user check and no current user is
 * found.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.util.List;

public class OAuth2SAMLBearerAssertionHeader extends SkipSSOTokenGenerationWhenNoUserHeader {

	public OAuth2SAMLBearerAssertionHeader(final AuthenticationHeaderProvider authenticationHeaderProvider,
			final DestinationConfiguration configuration) {
		super(
				new AuthenticationHeaderRetriever() {
					@Override
					public List<AuthenticationHeader> retrieveAuthenticationHeaders(String requestUrl) {
						return authenticationHeaderProvider.getOAuth2SAMLBearerAssertionHeaders(configuration);
					}
				}, 
				configuration, 
				AuthenticationHeaderConstants.OAUTH_ASSERTION_HEADER_KEY, 
				AuthenticationHeaderConstants.OAUTH_ASSERTION_HEADER_PREFIX);
	}

}
