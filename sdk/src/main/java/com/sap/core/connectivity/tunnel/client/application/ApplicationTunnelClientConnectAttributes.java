/*
 * Connect attributes that also carry tunnel attributes for access checks, audit entries and
 * connection information.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.TunnelClientConnectAttributes;

public interface ApplicationTunnelClientConnectAttributes extends TunnelClientConnectAttributes {

    TunnelAttributes tunnelAttributes();

}
