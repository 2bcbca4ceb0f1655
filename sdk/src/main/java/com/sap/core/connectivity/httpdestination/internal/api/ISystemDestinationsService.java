package com.sap.core.connectivity.httpdestination.internal.api;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.api.http.HttpDestination;

/**
 * A service interface for functions related to system destinations.
 */
public interface ISystemDestinationsService {

	/**
	 * These are compile-time String constants, so the compiler copies their values into the
	 * classes that use them; changing one requires recompiling every caller.
	 */
	public static final String DOMAIN_DB = "domaindb";
	public static final String JPAAS_REPOSITORY = "jpaas_repository";
	public static final String AUDIT_LOG = "auditlogdestination";
	
	/**
	 * Provides access to a system destination.
	 * 
	 * @param name the name of the destination
	 * @return the destination object
	 * @throws DestinationNotFoundException if the destination is not found
	 */	
	public HttpDestination getDestination(final String name) throws DestinationNotFoundException;
	
}
