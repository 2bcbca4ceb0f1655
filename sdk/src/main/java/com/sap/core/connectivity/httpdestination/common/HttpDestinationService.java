package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.api.http.HttpDestination;

/**
 * Represents the service providing HTTP destinations.
 */
public interface HttpDestinationService {

	/**
	 * Provides an {@code HttpDestination} for the given name.
	 *
	 * @param name the name of the destination
	 *
	 * @return the {@code HttpDestination} object for the given destination name
	 *
	 */
	HttpDestination getHttpDestination(String name);
}
