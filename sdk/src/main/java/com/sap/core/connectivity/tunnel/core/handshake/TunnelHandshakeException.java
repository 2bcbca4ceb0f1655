/*
 * Unchecked base exception for tunnel handshake failures, carrying a message and, optionally, a
 * cause.
 */
package com.sap.core.connectivity.tunnel.core.handshake;

public class TunnelHandshakeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public TunnelHandshakeException(String message) {
    super(message);
  }

  public TunnelHandshakeException(String message, Throwable cause) {
    super(message, cause);
  }

}
