/*
 * Defines a Netty channel attribute key, namespaced by this class name, that flags a backend
 * connection close.
 */
package com.sap.core.connectivity.tunnel.core.http;

import io.netty.util.AttributeKey;

public class Constants {

	public static final AttributeKey<Boolean> BACKEND_SENT_CONNECTION_CLOSE = AttributeKey.valueOf(
			Constants.class.getName() + ".BACKEND_SENT_CONNECTION_CLOSE");
}
