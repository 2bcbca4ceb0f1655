/*
 * Sends an OAuth2 client-credentials token. The retriever asks the provider for one header built
 * from the destination configuration and ignores the request URL. Before adding it, inject removes
 * any Authorization header whose value starts with "Bearer", so the request carries only the
 * freshly obtained token.
 */
package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;

import java.util.Collections;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * OAuth2 client credentials authentication header, populated with the given header provider and destination configuration.
 */
public class OAuth2ClientCredentialsAuthenticationHeader extends AbstractAuthenticationHeader {

	public OAuth2ClientCredentialsAuthenticationHeader(final AuthenticationHeaderProvider authenticationHeaderProvider,
			final DestinationConfiguration configuration) {
		super(new AuthenticationHeaderRetriever() {
			@Override
			public List<AuthenticationHeader> retrieveAuthenticationHeaders(String requestUrl) {
				return Collections.singletonList(authenticationHeaderProvider.getOAuth2ClientCredentialsHeader(configuration));
			}
		});
	}

	@Override
	public void inject(HttpConnectionInfo connectionInfo, HttpRequest request, HttpContext context) {
		// Removal must come before super.inject, which appends; in the reverse order the header
		// just added would be stripped too.
		removeHeaders(request, AuthenticationHeaderConstants.OAUTH_ASSERTION_HEADER_KEY, AuthenticationHeaderConstants.OAUTH_ASSERTION_HEADER_PREFIX);
		super.inject(connectionInfo, request, context);
	}

}
