package com.sap.core.persistence.commands.tunnel.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Checks local ports by binding them on all interfaces, as the tunnel's proxies do.
 */
class LocalNetworkPortProvider {

  /**
   * A port is free when a server socket can be bound to it right now.
   */
  public boolean isFree(final int port) {
    try (ServerSocket socket = new ServerSocket()) {
      socket.bind(new InetSocketAddress(port));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Returns a port that the system reports free; it is released before it is returned.
   */
  public int getFreePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
