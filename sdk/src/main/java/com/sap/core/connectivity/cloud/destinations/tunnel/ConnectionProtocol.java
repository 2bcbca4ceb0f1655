package com.sap.core.connectivity.cloud.destinations.tunnel;

/**
 * The constant name is sent as-is in the handshake, so renaming a constant changes the value sent
 * to the proxy.
 */
public enum ConnectionProtocol {
	HTTP,
	RFC,
	GENERIC_TCP,
	LDAP,
	UNKNOWN //reserved for insignificant values, e.g. when the value is irrelevant
}
