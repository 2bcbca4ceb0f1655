/*
 * Marker subtype of ConnectionInfo for HTTP connections; it declares no members of its own.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.api.sappassport.ConnectionInfo;

public interface HttpConnectionInfo extends ConnectionInfo {
}
