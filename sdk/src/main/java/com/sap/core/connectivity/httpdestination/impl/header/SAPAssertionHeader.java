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
 * Provides the SAP assertion header as a header <code>Cookie: MYSAPSSO2=
 * $TOKEN</code> .
 */
public class SAPAssertionHeader extends AbstractAuthenticationHeader
		implements SessionAwareHeader {

	/**
	 * the assertion headers provided by
	 * {@link AuthenticationHeaderProvider#getSAPAssertionHeader(DestinationConfiguration)}
	 * should have the name given by this constant
	 */
	public static final String ASSERTION_HEADER_KEY = "Cookie";

	/**
	 * the assertion headers provided by
	 * {@link AuthenticationHeaderProvider#getSAPAssertionHeader(DestinationConfiguration)}
	 * should have a value prefixed with this constant
	 */
	public static final String ASSERTION_HEADER_PREFIX = "MYSAPSSO2=";
	
	/**
	 * Extends AbstractAuthenticationHeader directly, so the token is requested even without a user
	 * context. There is no SkipSSOTokenGenerationWhenNoUser check here.
	 */
	public SAPAssertionHeader(final AuthenticationHeaderProvider authenticationHeaderProvider,
			final DestinationConfiguration configuration) {

		// Only Cookie headers whose value starts with "MYSAPSSO2=" are removed before injection.
		// Other cookies on the request remain.
		super(new AuthenticationHeaderRetriever() {
			/**
			 * Retrieves an assertion header from the authentication header
			 * provider.
			 * 
			 * @param destinationUrl
			 * @return the retrieved authentication header
			 */
			@Override
			public List<AuthenticationHeader> retrieveAuthenticationHeaders(final String destinationUrl) {
				// Always a one-element list built from the configuration. The request URL is not
				// used.
				return Collections.singletonList(authenticationHeaderProvider.getSAPAssertionHeader(configuration));
			}
		});
	}

	/**
	 * Behaves like the basic implementation, but with additional removal of any
	 * headers carrying another assertion token, that may have been sent to the
	 * current request by a previous {@link HttpDestinationHeader} in the
	 * chain.
	 */
	@Override
	public void inject(HttpConnectionInfo info, HttpRequest request,
			HttpContext context) {

		// 1. remove pre-set assertion token to keep it unique in a sequence of
		// different tokens
		removeHeaders(request, ASSERTION_HEADER_KEY, ASSERTION_HEADER_PREFIX);

		// 2. set the new token
		super.inject(info, request, context);
	}
}
