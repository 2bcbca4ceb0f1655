package com.sap.core.connectivity.tunnel.api.management.direct;

/**
 * The ProxyProtocol represents the protocols that can be forwarded onto an
 * arbitrary destination.
 */
public enum ProxyProtocol {

	/**
	 * TCP
	 */
	TCP,

	/**
	 * JDBC
	 */
	JDBC,

	/**
	 * FTP
	 */
	FTP,

	/**
	 * Secure Shell
	 */
	SSH,

	/**
	 * RFC protocol
	 */
	RFC;

	/**
	 * Converts a String into a ProxyProtocol enum, ignoring case.
	 * 
	 * @throws IllegalArgumentException
	 *             if no matching enum was found
	 */
	public static ProxyProtocol fromString(String text) {
		// Matches the constant names, so "ssh" gives SSH. A null text matches nothing and ends in
		// the exception below.
		for (ProxyProtocol protocol : ProxyProtocol.values()) {
			if (protocol.toString().equalsIgnoreCase(text)) {
				return protocol;
			}
		}
		throw new IllegalArgumentException(
				"No ProxyProtocol enum type found matching " + text);
	}

}
