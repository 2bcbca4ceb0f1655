package com.sap.core.connectivity.api;

/**
 * Hands out destinations by name.
 */
public interface DestinationFactory {

	/**
	 * @param name
	 *            the destination's name
	 * @return the destination, of the type its configuration names (e.g. an HTTP destination)
	 * @throws DestinationNotFoundException
	 *             when no such destination, or no provider for its type, exists
	 */
	<T extends Destination> T getDestination(String name) throws DestinationNotFoundException;
}
