package com.sap.core.connectivity.tunnel.core.handshake;

/**
 * Event signalling that a tunnel handshake has completed.
 */
public class TunnelHandshakeCompletionEvent {

  private final String tunnelId;

  public TunnelHandshakeCompletionEvent(String tunnelId) {
    this.tunnelId = tunnelId;
  }

  public String getTunnelId() {
    return tunnelId;
  }
}
