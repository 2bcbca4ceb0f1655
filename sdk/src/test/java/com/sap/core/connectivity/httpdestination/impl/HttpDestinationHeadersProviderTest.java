/*
 * Checks which headers HttpDestinationHeadersProvider produces for a destination's Authentication
 * property, and how those headers change a request when injected. Each destination is an anonymous
 * DestinationConfiguration holding only that property. TokenProvider answers only the SAML bearer
 * flow, so a request for any other flow would throw.
 */
package com.sap.core.connectivity.httpdestination.impl;

import static org.junit.Assert.assertEquals;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.apiext.impl.authentication.AuthenticationHeaderImpl;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHttpRequest;
import org.junit.Test;

/**
 * The headers a destination's requests get follow its Authentication property, and a fresh token
 * replaces earlier tokens of its kind only.
 */
public class HttpDestinationHeadersProviderTest {

	@Test
	public void authenticationHeaderFollowsTheTypeAndReplacesEarlierTokensOfItsKind() {
		// The second argument is a lambda that returns null for any connection info; only
		// authentication headers are checked.
		HttpDestinationHeadersProvider provider = new HttpDestinationHeadersProvider(new TokenProvider(), connectionInfo -> null);

		// Basic authentication gives one header and the SAML bearer flow gives two; only the
		// counts are checked here, and the content is checked through injection below.
		assertEquals(1, provider.getHeaders(destination("BasicAuthentication")).size());
		List<HttpDestinationHeader> headers = provider.getHeaders(destination("OAuth2SAMLBearerAssertion"));
		assertEquals(2, headers.size());

		BasicHttpRequest request = new BasicHttpRequest("GET", "/orders");
		// The request starts with a stale Bearer value ahead of a Basic value, so both replacement
		// and order can be seen.
		request.addHeader("Authorization", "Bearer stale");
		request.addHeader("Authorization", "Basic YTpi");
		for (HttpDestinationHeader header : headers) {
			// inject gets null as its first and third arguments; only the request is passed.
			header.inject(null, request, null);
		}
		List<String> values = new ArrayList<>();
		for (Header header : request.getHeaders("Authorization")) {
			values.add(header.getValue());
		}
		// The Basic value must stay first, the stale Bearer value must be gone, and the fresh
		// Bearer value must be added after the Basic one.
		assertEquals(List.of("Basic YTpi", "Bearer fresh"), values);
	}

	/**
	 * Backs both property getters with the same single-entry map and returns null for both stores.
	 */
	private static DestinationConfiguration destination(String authentication) {
		Map<String, String> properties = Collections.singletonMap("Authentication", authentication);
		return new DestinationConfiguration() {
			@Override
			public String getProperty(String propertyKey) {
				return properties.get(propertyKey);
			}

			@Override
			public Map<String, String> getAllProperties() {
				return properties;
			}

			@Override
			public KeyStore getKeyStore() {
				return null;
			}

			@Override
			public KeyStore getTrustStore() {
				return null;
			}
		};
	}

	/** Issues the bearer token "fresh"; no other flow is asked for. */
	private static class TokenProvider implements AuthenticationHeaderProvider {

		/**
		 * This is the only flow with an answer; every other method throws, so an unexpected call
		 * fails the test.
		 */
		@Override
		public List<AuthenticationHeader> getOAuth2SAMLBearerAssertionHeaders(DestinationConfiguration destinationConfiguration) {
			return Collections.<AuthenticationHeader> singletonList(new AuthenticationHeaderImpl("Authorization", "Bearer fresh"));
		}

		@Override
		public AuthenticationHeader getAppToAppSSOHeader(String requestURL) {
			throw new UnsupportedOperationException();
		}

		@Override
		public AuthenticationHeader getApptoAppSSOHeader(String requestURL, DestinationConfiguration destinationConfiguration) {
			throw new UnsupportedOperationException();
		}

		@Override
		public AuthenticationHeader getPrincipalPropagationHeader() {
			throw new UnsupportedOperationException();
		}

		@Override
		public AuthenticationHeader getSAPAssertionHeader(DestinationConfiguration destinationConfiguration) {
			throw new UnsupportedOperationException();
		}

		@Override
		public AuthenticationHeader getOAuth2ClientCredentialsHeader(DestinationConfiguration destinationConfiguration) {
			throw new UnsupportedOperationException();
		}
	}
}
