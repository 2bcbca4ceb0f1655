/*
 * Address and credentials of an HTTPS proxy for a tunnel endpoint.
 */
package com.sap.core.connectivity.tunnel.api.management;

import java.net.InetSocketAddress;

public interface HTTPSProxy {
  InetSocketAddress address();

  String user();

  String password();
}
