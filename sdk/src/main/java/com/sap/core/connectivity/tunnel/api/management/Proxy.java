package com.sap.core.connectivity.tunnel.api.management;

import java.net.InetSocketAddress;

/**
 * Proxy configuration exchanged between the API consumers of the tunnel and the tunnel implementation.
 * Extends the JVM {@link java.net.Proxy}.
 */
public class Proxy extends java.net.Proxy {
  public Proxy(Type type, InetSocketAddress isa) {
    super(type, isa);
  }

  @Override
  public InetSocketAddress address() {
    // This cast is valid because the only constructor takes an InetSocketAddress.
    return (InetSocketAddress) super.address();
  }
}
