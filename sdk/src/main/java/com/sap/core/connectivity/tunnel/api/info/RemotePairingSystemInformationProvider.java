package com.sap.core.connectivity.tunnel.api.info;

/**
 * Extends the Systeminformation interface with methods
 * needed by the RemotePairing side of the tunnel.
 */
public interface RemotePairingSystemInformationProvider extends SystemInformationProvider {
  /**
   * Host and port are returned as text, and either lookup may fail with
   * SystemInformationException.
   */
  String getConnectivityProxyPublicHost() throws SystemInformationException;

  String getConnectivityProxyPublicPort() throws SystemInformationException;
}
