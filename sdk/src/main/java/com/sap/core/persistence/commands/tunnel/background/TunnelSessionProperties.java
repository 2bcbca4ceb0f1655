package com.sap.core.persistence.commands.tunnel.background;

import com.sap.core.persistence.commands.tunnel.api.TunnelBackendInformation;

import java.io.Serializable;

/**
 * This DTO object is provided by the tunnel manager mbean to a client in order to describe a particular tunnel session.
 * 
 *
 */
public class TunnelSessionProperties implements Serializable {
    /**
     * Keeps the serialized form stable between the MBean server and its clients. Changing it makes
     * instances written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 3964638997659086883L;

    private String tunnelSessionId;
    private TunnelBackendInformation tunnelBackendInformation;
    
    /**
     * The backend information is serialized along with the session id, so it must itself be
     * serializable for the object to cross JMX.
     */
    public TunnelSessionProperties(final String tunnelSessionId, final TunnelBackendInformation tunnelBackendInformation) {
        this.tunnelSessionId = tunnelSessionId;
        this.tunnelBackendInformation = tunnelBackendInformation;
    }
    
    public String getTunnelSessionId() {
        return tunnelSessionId;
    }

    public TunnelBackendInformation getTunnelBackendInformation() {
        return tunnelBackendInformation;
    }
}
