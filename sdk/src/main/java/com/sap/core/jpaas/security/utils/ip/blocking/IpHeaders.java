/*
 * Turns raw IP header values into validated IpAddresses. Each header is split on commas and its
 * entries are trimmed. Only entries accepted by the IPv4 or IPv6 format check are kept, in their
 * original order. A null or empty header list yields an empty, non-null IpAddresses.
 */
package com.sap.core.jpaas.security.utils.ip.blocking;

import com.sap.core.jpaas.security.utils.ip.blocking.internal.Ipv4AddressFormat;
import com.sap.core.jpaas.security.utils.ip.blocking.internal.Ipv6AddressFormat;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpHeaders {

	private static final Logger logger = LoggerFactory.getLogger(IpHeaders.class);
	private List<String> ipHeaders;

	public IpHeaders(List<String> ipHeaders) {
		this.ipHeaders = ipHeaders;
	}

	public IpAddresses extractValidIpAddresses() {
		List<String> ipAddresses = extractIPAddresses();
		if (ipAddresses == null || ipAddresses.isEmpty()) {
			return new IpAddresses(new ArrayList<String>());
		} else {
			List<String> validIpAddresses = filterInvalid(ipAddresses);
			return new IpAddresses(validIpAddresses);
		}
	}

	private List<String> extractIPAddresses() {
		List<String> ipAddresses = new ArrayList<String>();
		if (ipHeaders == null || ipHeaders.isEmpty()) {
			logger.debug("No IP addresses were extracted, because no IP headers were provided.");
			return ipAddresses;
		}
		for (String header : ipHeaders) {
			for (String value : header.split(",")) {
				ipAddresses.add(value.trim());
			}
		}
		logger.debug("Extracted IP addresses from headers: [{}]", ipAddresses);
		return ipAddresses;
	}

	private List<String> filterInvalid(List<String> ipAddresses) {
		List<String> validIPs = new ArrayList<String>();
		if (ipAddresses == null || ipAddresses.isEmpty()) {
			logger.debug("No valid IP addresses were provided.");
			return validIPs;
		}
		for (String ipAddress : ipAddresses) {
			if (isValid(ipAddress)) {
				validIPs.add(ipAddress);
			}
		}
		logger.debug("Valid IP addresses: [" + validIPs + "]");
		return validIPs;
	}

	/**
	 * Null and empty strings are rejected before the format checks; an address passes if either
	 * the IPv4 or the IPv6 check accepts it.
	 */
	private boolean isValid(String ipAddress) {
		if (ipAddress == null || ipAddress.isEmpty()) {
			return false;
		}
		if (new Ipv4AddressFormat().isValid(ipAddress) || new Ipv6AddressFormat().isValid(ipAddress)) {
			return true;
		}
		return false;
	}
}
