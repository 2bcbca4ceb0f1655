package com.sap.core.connectivity.tunnel.api.management;

/**
 * Information about a specific tunnel connection, i.e. the connection between 
 * a client (Cloud Connector) and a server (Connectivity Service).
 * 
 */
public interface TunnelConnectionInformation {
  /**
   * The epoch time in ms when the connection is created.
   */
  long connectTime();
  
  /**
   * The peer label used to identify this connection. The peer label is chosen
   * by the Cloud Connector.
   */
  String peerLabel();
}
