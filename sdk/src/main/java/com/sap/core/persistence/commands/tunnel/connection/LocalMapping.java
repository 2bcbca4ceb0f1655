package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;

/**
 * One virtual host of the database and the local port its proxy listens on. The port starts as the
 * remote port and may be moved to a free one.
 */
class LocalMapping {

  private final String name;
  private int port;
  private final ProxyProtocol protocol;

  LocalMapping(final String name, final int port, final ProxyProtocol protocol) {
    this.name = name;
    this.port = port;
    this.protocol = protocol;
  }

  public String getName() {
    return name;
  }

  public int getPort() {
    return port;
  }

  public void setPort(final int port) {
    this.port = port;
  }

  public ProxyProtocol getProtocol() {
    return protocol;
  }
}
