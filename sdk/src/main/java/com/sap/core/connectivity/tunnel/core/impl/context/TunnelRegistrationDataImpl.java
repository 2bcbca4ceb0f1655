/*
 * Immutable value object holding a tunnel ID, a client ID and an optional TunnelAgentsVersion, all
 * fixed at construction and returned as they were given.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.tunnel.core.TunnelAgentsVersion;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationData;

public class TunnelRegistrationDataImpl implements TunnelRegistrationData {

    private final String tunnelId;
    private final String clientId;
    private final TunnelAgentsVersion tunnelAgentsVersion;
    
    /**
     * The two-argument form stores a null agents version, which callers of tunnelAgentsVersion()
     * must handle.
     */
    public TunnelRegistrationDataImpl(String tunnelId, String clientId) {
        this(tunnelId, clientId, null);
    }

    /**
     * No argument is validated; null values are stored and returned unchanged.
     */
    public TunnelRegistrationDataImpl(String tunnelId, String clientId, TunnelAgentsVersion tunnelAgentsVersion) {
        this.tunnelId = tunnelId;
        this.clientId = clientId;
        this.tunnelAgentsVersion = tunnelAgentsVersion;
    }

    @Override
    public String tunnelId() {
        return tunnelId;
    }

    @Override
    public String clientId() {
        return clientId;
    }
    
    @Override
    public TunnelAgentsVersion tunnelAgentsVersion() {
        return tunnelAgentsVersion;
    }

}
