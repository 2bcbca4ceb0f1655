package com.sap.core.connectivity.tunnel.api.trust;

/**
 * Access of default attributes for the {@link Tunnel} and its virtual connections.
 */
public interface TunnelAttributes {


	/**
	 * Standard keys to pass to getAttribute. They cover the application and the origin of a
	 * connection.
	 */
	public static final String APPLICATION_NAME = "applicationName";
	public static final String APPLICATION_ACCOUNT = "applicationAccount";
	public static final String APPLICATION_TYPE = "applicationType";
	public static final String CONNECTION_ORIGIN_ID = "connectionOriginId";
	public static final String CONNECTION_ORIGIN_TYPE = "connectionOriginType";
	public static final String CONNECTION_ORIGIN_NAME = "connectionOriginName";

	/**
	 * Returns the value of the attribute with the given key.
	 *
	 * @param key the attribute key
	 * @return the attribute value
	 */
	String getAttribute(String key);
}
