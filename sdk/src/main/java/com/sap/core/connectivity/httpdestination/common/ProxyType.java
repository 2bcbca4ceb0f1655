package com.sap.core.connectivity.httpdestination.common;

/**
 * Represents the types of the proxies. 
 */
public enum ProxyType {
  /**
   * Represents a proxy for internet connections.
   */
	INTERNET,
  /**
   * Represents a proxy for on-premise connections.
   */
	ON_PREMISE,
  /**
   * Represents internal connections. 
   */
	INTERNAL
}
