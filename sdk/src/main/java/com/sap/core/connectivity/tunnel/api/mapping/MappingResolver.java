package com.sap.core.connectivity.tunnel.api.mapping;

import java.util.List;

/**
 * An implementation of this class resolves host and domain mappings.
 */
public interface MappingResolver {

	/**
	 * Retrieves the configured host mapping of this {@link MappingResolver} for
	 * the given virtual host and virtual port.
	 * 
	 * @param virtualHost
	 *            The virtual host for which the mapping should be retrieved
	 * @param virtualPort
	 *            The virtual port for which the mapping should be retrieved
	 * 
	 * @return The target mapping
	 */
	HostMapping getHostMapping(String virtualHost, String virtualPort);

	/**
	 * Retrieves the configured host mappings of this {@link MappingResolver} for
	 * the given internal host and port.
	 * 
	 * @param host
	 *        The host to search for
	 * @param port
	 *        the port of the host
	 * 
	 * @return The matching mappings
	 */
	List<HostMapping> getHostMappingReverse(String host, String port);

	/**
	 * Retrieves the configured domain mapping of this {@link MappingResolver} for
	 * the given virtual domain.
	 * 
	 * @param domain
	 *            The virtual domain for which the mapping should be retrieved
	 * 
	 * @return The domain mapping
	 */
	DomainMapping getDomainMapping(String domain);

}
