/*
 * Returns destination information for system destinations and keeps each result per name after the
 * first lookup. On a miss it delegates to the base provider, built from the authenticator and
 * headers providers, and stores what it returns. Later calls for the same name return the stored
 * object.
 */
package com.sap.core.connectivity.httpdestination.runtime.system;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationAuthenticatorProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationHeadersProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class responsible for providing {@link HttpDestinationInfo} for the system destinations.<br>
 * <br>
 * It remembers the destination information per destination name, so it is created only once for each destination.
 */
public class SystemHttpDestinationInfoProvider extends HttpDestinationInfoProvider {

	/**
	 * Entries are never removed here, so a name's first successful lookup is what later calls see.
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private final Map<String, HttpDestinationInfo> httpDestinationInfoCache = new ConcurrentHashMap<String, HttpDestinationInfo>();

	public SystemHttpDestinationInfoProvider(HttpDestinationAuthenticatorProvider authenticatorProvider, HttpDestinationHeadersProvider headersProvider) {
		super(authenticatorProvider, headersProvider);
	}

	@Override
	public HttpDestinationInfo getHttpDestinationInfo(String name, ConfigurationProvider configurationProvider) throws DestinationNotFoundException {

		// A null name throws NullPointerException here. On a hit, the configurationProvider passed
		// in is not consulted.
		HttpDestinationInfo httpDestinationInfo = httpDestinationInfoCache.get(name);
		// Concurrent first calls for one name can each build an object; the later put replaces the
		// earlier.
		if (httpDestinationInfo == null) {
			// A DestinationNotFoundException thrown here skips the put, so the next call for that
			// name retries the lookup.
			httpDestinationInfo = super.getHttpDestinationInfo(name, configurationProvider);
			httpDestinationInfoCache.put(name, httpDestinationInfo);
		}

		return httpDestinationInfo;
	}
}
