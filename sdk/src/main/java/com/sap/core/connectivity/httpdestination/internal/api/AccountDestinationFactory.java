package com.sap.core.connectivity.httpdestination.internal.api;

import com.sap.core.connectivity.api.Destination;
import com.sap.core.connectivity.api.DestinationNotFoundException;

/**
 * A factory to provide destination objects available on the level of an account.
 * 
 */
public interface AccountDestinationFactory {
	
	/**
	 * Provides access to a specific destination of any type.
	 * 
	 * @param account the name of the account
	 * @param name the name of the destination
	 * 
	 * @return the destination.
	 * 
	 * @throws DestinationNotFoundException if the destination is not found
	 */	
	public <T extends Destination> T getDestination(final String account, final String name)
			throws DestinationNotFoundException;
}
