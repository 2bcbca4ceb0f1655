/*
 * Holds a header provider and open-tunnel routing info as one request-data value. Both are set
 * once in the constructor and returned exactly as given, with no null checks or copies.
 */
package com.sap.core.connectivity.tunnel.core.routing;

import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;
import com.sap.core.connectivity.tunnel.api.info.OpenTunnelRequestData;
import com.sap.core.connectivity.tunnel.api.info.OpenTunnelRoutingInfo;

public class OpenTunnelRequestDataImpl implements OpenTunnelRequestData {

    private final HeaderProvider headerProvider;
    private final OpenTunnelRoutingInfo openTunnelRoutingInfo;

    /**
     * Either argument may be null, and the matching getter then returns null.
     */
    public OpenTunnelRequestDataImpl(HeaderProvider headerProvider, OpenTunnelRoutingInfo openTunnelRoutingInfo) {
        this.headerProvider = headerProvider;
        this.openTunnelRoutingInfo = openTunnelRoutingInfo;
    }

    @Override
    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    @Override
    public OpenTunnelRoutingInfo getRoutingInfo() {
        return openTunnelRoutingInfo;
    }

}
