package com.sap.core.connectivity.tunnel.api.mapping;

/**
 * The available mapping protocols to access resources using a tunnel.
 */
public enum Protocol {

	/**
	 * Web resources accessible over HTTP(S).
	 */
	HTTP,

	/**
	 * Resources accessible over the RFC protocol.
	 */
	RFC,

	/**
	 * TCP resources.
	 */
	TCP,
	
	/**
	 * JDBC resources.
	 */
	JDBC,

	/**
	 * LDAP resources.
	 */
	LDAP,

	/**
	 * SSH resources.
	 */
	SSH,

	/**
	 * SOCKS5 resources.
	 */
	SOCKS5,

	/**
	 * WebSocket resources.
	 */
	WEBSOCKET

}
