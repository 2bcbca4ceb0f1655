/*
 * Immutable holder that pairs a master and a shadow SCCVersion, set once in the constructor and
 * returned unchanged by both accessors.
 */
package com.sap.core.connectivity.tunnel.core.impl;

import com.sap.core.connectivity.tunnel.core.TunnelAgentsVersion;
import com.sap.core.connectivity.tunnel.core.util.SCCVersion;

public class TunnelAgentsVersionImpl implements TunnelAgentsVersion {

    private final SCCVersion masterVersion;
    private final SCCVersion shadowVersion;
    
    /**
     * Neither argument is checked, so either version may be null.
     */
    public TunnelAgentsVersionImpl(SCCVersion masterVersion, SCCVersion shadowVersion) {
        this.masterVersion = masterVersion;
        this.shadowVersion = shadowVersion;
    }
    
    @Override
    public SCCVersion masterVersion() {
        return masterVersion;
    }

    @Override
    public SCCVersion shadowVersion() {
        return shadowVersion;
    }
    
}
