package com.sap.core.jpaas.security.utils.ip.blocking;

/**
 * The client IP addresses of the current login, formatted as IpAddresses.format() gives them.
 */
public class IpAddress {

	private final String value;

	public IpAddress(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
