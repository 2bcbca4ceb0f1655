/*
 * Wraps a destination configuration together with its authenticator and headers. All configuration
 * properties are copied once, at construction, into a Properties object of its own, and every
 * property getter reads from that copy. Key store and trust store still come straight from the
 * configuration. ProxyType strings map to enum values through a fixed table.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationAuthenticator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.ProxyType;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * An implementation of the default interface for destination configuration.
 * 
 */
public class HttpDestinationInfoImpl implements HttpDestinationInfo {

	/**
	 * Keys are case-sensitive: "Internal", "Internet" and "OnPremise" only.
	 */
	private static final Map<String, ProxyType> stringToEnumProxyType = new HashMap<String, ProxyType>();

	static {
		stringToEnumProxyType.put("Internal", ProxyType.INTERNAL);
		stringToEnumProxyType.put("Internet", ProxyType.INTERNET);
		stringToEnumProxyType.put("OnPremise", ProxyType.ON_PREMISE);
	}

	private static final String HTTPS = "https:";

	private final DestinationConfiguration configuration;
	private final HttpDestinationAuthenticator authenticator;
	private final List<HttpDestinationHeader> headers;
	/**
	 * Returned as-is by getProperties, so changes callers make to it show up in later getter
	 * calls.
	 */
	private final Properties configurationProperties;

	public HttpDestinationInfoImpl(DestinationConfiguration configuration,
			HttpDestinationAuthenticator authenticator,
			List<HttpDestinationHeader> headers) {
		super();
		this.configuration = configuration;
		this.authenticator = authenticator;
		this.headers = headers;
		this.configurationProperties = new Properties();
		// putAll copies the property entries into this object, so later changes to the
		// configuration's own map are not seen.
		this.configurationProperties.putAll(configuration.getAllProperties());
	}

	@Override
	public HttpDestinationAuthenticator getAuthenticator() {
		return authenticator;
	}

	@Override
	public List<HttpDestinationHeader> getHeaders() {
		return headers;
	}

	@Override
	public Properties getProperties() {
		return configurationProperties;
	}

	@Override
	public String getProperty(String key) {
		return configurationProperties.getProperty(key);
	}

	@Override
	public ProxyType getProxyType() {
		String proxyType = configurationProperties
				.getProperty("ProxyType");
		// A missing or empty ProxyType defaults to INTERNET; any other unknown value throws.
		if (proxyType == null || proxyType.isEmpty()) {
			return ProxyType.INTERNET;
		}
		return getProxyType(proxyType);
	}

	private static ProxyType getProxyType(String proxyType) {
		if (stringToEnumProxyType.containsKey(proxyType)) {
			return stringToEnumProxyType.get(proxyType);
		} else {
			// Example: "onpremise" is not in the table, so this throws IllegalArgumentException,
			// which HttpDestinationImpl.createHttpClient turns into DestinationException if it is
			// raised while the client is built.
			throw new IllegalArgumentException(String.format(
					"ProxyType with value %s is not found.", proxyType));
		}
	}

	@Override
	public boolean isSecure() {
		String destinationUrl = getDestinationUrl();
		// Only a URL starting with lowercase "https:" counts as secure; a null URL gives false.
		return (destinationUrl != null && destinationUrl.startsWith(HTTPS));
	}

	@Override
	public String getDestinationUrl() {
		return configurationProperties.getProperty("URL");
	}

	@Override
	public String getName() {
		return configurationProperties.getProperty("Name");
	}

	@Override
	public KeyStore getKeyStore() {
		return configuration.getKeyStore();
	}

	@Override
	public KeyStore getTrustStore() {
		return configuration.getTrustStore();
	}

}
