/*
 * Read-only pair of SCCVersion values, one master and one shadow.
 */
package com.sap.core.connectivity.tunnel.core;

import com.sap.core.connectivity.tunnel.core.util.SCCVersion;

public interface TunnelAgentsVersion {

    SCCVersion masterVersion();
    SCCVersion shadowVersion();

}
