package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.tunnel.core.TunnelAgentsVersion;

/**
 * Basic tunnel setup data: tunnel ID and client ID. The {@linkplain #tunnelAgentsVersion()}
 * method may return null.
 */
public interface TunnelRegistrationData {

    String tunnelId();
    
    String clientId();
    
    /**
     * Callers must check for null before reading masterVersion or shadowVersion.
     */
    TunnelAgentsVersion tunnelAgentsVersion();

}
