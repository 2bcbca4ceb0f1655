/*
 * IOException that also carries the list of port numbers reported as busy, stored as given and
 * returned by getPortsInUse.
 */
package com.sap.core.persistence.commands.tunnel.api;

import java.io.IOException;
import java.util.List;

public class PortsInUseException extends IOException {
    private static final long serialVersionUID = 1L;
    
    private List< Integer > portsInUse; 

    public PortsInUseException( String msg, List< Integer > busyPorts ) {
        super( msg );
        this.portsInUse = busyPorts;
    }

    public List< Integer > getPortsInUse() {
        return portsInUse;
    }
}
