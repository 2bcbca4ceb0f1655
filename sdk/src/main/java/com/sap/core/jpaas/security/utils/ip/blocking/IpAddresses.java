/*
 * Wraps a list of IP address strings, treating null and empty alike, and can join them into one
 * comma-separated string.
 */
package com.sap.core.jpaas.security.utils.ip.blocking;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpAddresses {

	private static final Logger logger = LoggerFactory.getLogger(IpAddress.class);
	private List<String> ipAddresses;

	public IpAddresses(List<String> ipAddresses) {
		this.ipAddresses = ipAddresses;
	}
	
	public String format() {
		if (ipAddresses == null || ipAddresses.isEmpty()) {
			logger.debug("The given IP address list was empty or null.");
			return null;
		} else {
			return formatIPsWithCommaAndSpaceAsDelimiter(ipAddresses);
		}
	}
	
	private String formatIPsWithCommaAndSpaceAsDelimiter(List<String> ipAddresses) {
		Iterator<String> iterator = ipAddresses.iterator();
		StringBuilder builder = new StringBuilder();
		while (iterator.hasNext()) {
			String ipAddress = iterator.next();
			builder.append(ipAddress);
			// The separator goes only between items, so a single address yields just that address
			// with no trailing comma.
			if (iterator.hasNext()) {
				builder.append(", ");
			}
		}
		return builder.toString();
	}
	
	public boolean isEmpty() {
		if (ipAddresses == null || ipAddresses.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public boolean isNotEmpty() {
		if (ipAddresses == null || ipAddresses.isEmpty()) {
			return false;
		}
		return true;
	}
	
	public List<String> values() {
		return ipAddresses;
	}
}
