/*
 * Adds a SAML app-to-app single sign-on header that the provider builds for the request URL and
 * destination configuration. The parent class first removes old Authorization headers with this
 * prefix and skips the header when a required user is missing.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.util.Collections;
import java.util.List;

public class SAMLApp2AppHeader extends SkipSSOTokenGenerationWhenNoUserHeader implements SessionAwareHeader {

	private static final String SAML_HEADER_KEY = "Authorization";
	/**
	 * The trailing space is part of the prefix, so only values starting with exactly "SAML2.0 "
	 * are removed.
	 */
	private static final String SAML_PREFIX = "SAML2.0 ";


	public SAMLApp2AppHeader(final AuthenticationHeaderProvider authenticationHeaderProvider,
			final DestinationConfiguration configuration) {
		super(
				new AuthenticationHeaderRetriever() {
					@Override
					public List<AuthenticationHeader> retrieveAuthenticationHeaders(String requestUrl) {
						return Collections.singletonList(authenticationHeaderProvider.getApptoAppSSOHeader(requestUrl, configuration));
					}
				}, 
				configuration,
				SAML_HEADER_KEY,
				SAML_PREFIX);
	}

}
