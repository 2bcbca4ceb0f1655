package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.util.Properties;

/**
 * Looked up per host name; the returned Properties hold the extra attributes as key-value pairs.
 */
public interface AdditionalAttributesProviderService extends TunnelConsumableService {

	/**
	 * Retrieve additional attributes for a given host name.
	 * 
	 * @param hostName the host name
	 * 
	 * @return a set of additional attributes in the form of key-value pairs
	 */
	Properties getAdditionalAttributes(String hostName);

}
