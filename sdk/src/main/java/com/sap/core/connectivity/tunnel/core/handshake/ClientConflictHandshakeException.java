package com.sap.core.connectivity.tunnel.core.handshake;

/**
 * Handshake exception indicating a conflicting client.
 */
public class ClientConflictHandshakeException extends TunnelHandshakeException {

  public ClientConflictHandshakeException(String message) {
    super(message);
  }
}
