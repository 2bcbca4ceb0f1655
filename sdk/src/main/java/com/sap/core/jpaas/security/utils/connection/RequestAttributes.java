/*
 * Exposes a request's path, its headers, and whether connection reuse is enabled.
 */
package com.sap.core.jpaas.security.utils.connection;

import java.util.Map;

public interface RequestAttributes {

	String getPath();

	Map<String, String> getHeaders();

	boolean isConnectionReuseEnabled();

}
