package com.sap.core.connectivity.tunnel.client.notification;

/**
 * Enum that represents different status modes
 * that could be attached to the status information of a single
 * backend.
 */
public enum BackendStatus {
	/**
	 * Default status. It means that no subscription has been received yet.
	 */
	UNKNOWN,
	/**
	 * Backend with this status does not have a corresponding on-premise proxy.
	 */
	NOT_CONFIGURED,
	/**
	 * Backend with this status has a corresponding on-premise proxy.
	 */
	CONFIGURED,
	/**
	 * On-premise proxy with this status has all its corresponding resources available.
	 */
	RESOURCE_CONFIGURED,
	/**
	 * On-premise proxy with this status is accessible through the proxy tunnel.
	 */
	ACCESSIBLE;
}
