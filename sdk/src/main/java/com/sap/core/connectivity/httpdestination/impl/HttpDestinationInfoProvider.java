/*
 * Turns a destination name into a freshly built HttpDestinationInfo. It looks up the
 * configuration, takes an authenticator and headers from the two injected providers, and wraps
 * everything in HttpDestinationInfoImpl. If there is an authenticator, it then asks it to validate
 * the properties. Nothing is cached, so each call reflects the current configuration.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationAuthenticator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides destinations. Upon request constructs new HttpDestinationInfo object
 * and returns it
 */
public class HttpDestinationInfoProvider {

	private static final Logger log = Logger.getLogger(HttpDestinationInfoProvider.class.getName());
	private final HttpDestinationAuthenticatorProvider authenticatorProvider;
	private final HttpDestinationHeadersProvider headersProvider;

	public HttpDestinationInfoProvider(
			HttpDestinationAuthenticatorProvider authenticatorProvider,
			HttpDestinationHeadersProvider headersProvider) {
		this.authenticatorProvider = authenticatorProvider;
		this.headersProvider = headersProvider;
	}

	public HttpDestinationInfo getHttpDestinationInfo(final String name,
			ConfigurationProvider configurationProvider)
			throws DestinationNotFoundException {
		DestinationConfiguration configuration = configurationProvider
				.getDestinationConfiguration(name);
		// A missing configuration is reported as the checked DestinationNotFoundException, naming
		// the destination.
		if (configuration == null) {
			throw new DestinationNotFoundException(
					"Destination with name " + name + " is not found");
		}

		return createNewDestinationInfo(configuration);
	}

	private HttpDestinationInfo createNewDestinationInfo(
			DestinationConfiguration configuration) {
		HttpDestinationAuthenticator authenticator = authenticatorProvider
				.getAuthenticator(configuration);
		List<HttpDestinationHeader> headers = headersProvider
				.getHeaders(configuration);

		// The info is built before validation, so the authenticator checks the same copied
		// properties that callers will later read.
		HttpDestinationInfo httpDestinationInfo = new HttpDestinationInfoImpl(
				configuration, authenticator, headers);
		try {
			// A null authenticator means no validation is done.
			if (authenticator != null) {
				authenticator.validateDestinationProperties(httpDestinationInfo);
			}
		} catch (UnsupportedOperationException e) {
			// Authenticators that throw UnsupportedOperationException do not validate; this is
			// logged at FINE and the info is returned anyway.
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Authenticator for authentication type '"
						+ authenticator.getType()
						+ "' does not support destination properites validation.");
			}
		} catch (InvalidDestinationPropertiesException e) {
			// Invalid properties become an unchecked IllegalArgumentException that keeps the cause
			// and its message.
			throw new IllegalArgumentException(
					"Authenticator for authentication type '"
							+ authenticator.getType()
							+ "' needs valid configuration.\nDetails: "
							+ e.getMessage(), e);
		}

		return httpDestinationInfo;
	}
}
