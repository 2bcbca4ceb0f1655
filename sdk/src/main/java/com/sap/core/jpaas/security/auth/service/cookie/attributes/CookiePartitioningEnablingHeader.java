package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for calculating whether for a request
 * cookie partitioning is enabled or not.
 */
public class CookiePartitioningEnablingHeader {
	
	private static final Logger logger = LoggerFactory.getLogger(CookiePartitioningEnablingHeader.class);
	
	private String partitioningEnablingHeader;
	
	/**
	 * Holds the raw header value. Null means it was absent or could not be read, and is treated as
	 * disabled.
	 */
	public CookiePartitioningEnablingHeader(String partitioningEnablingHeader) {
		this.partitioningEnablingHeader = partitioningEnablingHeader;
	}

	/**
	 * @return true or false depending on wether cookie partitioning is enabled or not.
	 * Internally a checks is taking place: when value for X-BTP-NEO-Cookie-Partitioning
	 * header is "Enabled", <code>true</code> is returned, otherwise or when cannot be 
	 * determined <code>false</code> is returned. 
	 */
	public boolean isEnabled() {
		if (partitioningEnablingHeader == null) {
			logger.trace("Cannot determine whether for the request cookie partitioning is enabled or not.");
			return false;
		}
		logger.trace("Checking whether cookie partitioning is enabled. Cookie partitioning enabling header: [X-BTP-NEO-Cookie-Partitioning] "
				+ "value is: [{}].", partitioningEnablingHeader);
		// The comparison ignores case but not whitespace: "enabled" and "ENABLED" count, "
		// Enabled" does not. Any other value, including an empty one, gives false.
		if (!"Enabled".equalsIgnoreCase(partitioningEnablingHeader)) {
			logger.trace("Request was not made from an embedded iframe.");
			return false;
		}
		logger.trace("Cookie partitioning was enabled for the request.");
		return true;
	}
	
}
