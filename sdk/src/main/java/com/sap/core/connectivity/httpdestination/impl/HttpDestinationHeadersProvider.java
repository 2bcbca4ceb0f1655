package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.core.connectivity.httpdestination.impl.header.OAuth2ClientCredentialsAuthenticationHeader;
import com.sap.core.connectivity.httpdestination.impl.header.OAuth2SAMLBearerAssertionHeader;
import com.sap.core.connectivity.httpdestination.impl.header.SAMLApp2AppHeader;
import com.sap.core.connectivity.httpdestination.impl.header.SAPAssertionHeader;
import com.sap.core.connectivity.httpdestination.impl.header.SAPPassportHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class, which in accordance with the supplied authentication type creates and delivers
 * {@link HttpDestinationHeader} instances.
 * 
 */
public class HttpDestinationHeadersProvider {
	private final AuthenticationHeaderProvider authenticationHeaderProvider;
	private final SapPassportHeaderProvider sapPassportHeaderProvider;

	/**
	 * Create a new instance of HttpDestinationHeadersProvider from the supplied instances of
	 * {@link AuthenticationHeaderProvider} and {@link SapPassportHeaderProvider}.
	 * 
	 * @param authenticationHeaderProvider
	 *            - {@link AuthenticationHeaderProvider} instance for accessing authentication headers
	 * @param sapPassportHeaderProvider
	 *            - {@link SapPassportHeaderProvider} instance for accessing
	 *            {@link com.sap.core.connectivity.api.sappassport.SapPassportHeaderField}s of a SAP Passport header
	 */
	public HttpDestinationHeadersProvider(AuthenticationHeaderProvider authenticationHeaderProvider,
			SapPassportHeaderProvider sapPassportHeaderProvider) {
		this.authenticationHeaderProvider = authenticationHeaderProvider;
		this.sapPassportHeaderProvider = sapPassportHeaderProvider;
	}

	/**
	 * Create a list of the classes that encapsulate headers needed for an HTTP request to the supplied destination.
	 * 
	 * @param configuration
	 *            the destination
	 * @return a list which always contains a <code>SAPPassportHeader</code> and, depending on the authentication type,
	 *         an additional authentication header
	 */
	public List<HttpDestinationHeader> getHeaders(DestinationConfiguration configuration) {
		// A new list is built on every call, so callers may modify the result.
		List<HttpDestinationHeader> headerProviders = new ArrayList<HttpDestinationHeader>();

		// always add SAP Passport Header
		headerProviders.add(new SAPPassportHeader(sapPassportHeaderProvider));
		// The Authentication value is compared exactly and case-sensitively. A null value, an
		// unknown value, or a type not listed below adds no authentication header. The list then
		// holds only the SAP Passport header.
		String authenticationType = configuration.getProperty("Authentication");

		// At most one authentication header is added, and it always comes after the SAP Passport
		// header.
		if ("OAuth2SAMLBearerAssertion".equals(authenticationType)) {
			headerProviders.add(new OAuth2SAMLBearerAssertionHeader(authenticationHeaderProvider, configuration));
		} else if ("SAPAssertionSSO".equals(authenticationType)) {
			headerProviders.add(new SAPAssertionHeader(authenticationHeaderProvider, configuration));
		} else if ("AppToAppSSO".equals(authenticationType)) {
			headerProviders.add(new SAMLApp2AppHeader(authenticationHeaderProvider, configuration));
		} else if ("OAuth2ClientCredentials".equals(authenticationType)) {
			headerProviders.add(new OAuth2ClientCredentialsAuthenticationHeader(authenticationHeaderProvider, configuration));
		}

		return headerProviders;
	}
}
