/*
 * Read-only routing data for an open-tunnel request: socket address, host and port as strings,
 * path, tunnel and host identifiers, upgrade protocol, and headers and query parameters, each
 * looked up by name or returned as a map.
 */
package com.sap.core.connectivity.tunnel.api.info;

import java.net.InetSocketAddress;
import java.util.Map;

public interface OpenTunnelRoutingInfo {

  InetSocketAddress getAddress();

  String getHost();

  String getPort();

  String getPath();

  String getTunnelId();

  String getHostIdentifier();

  String getUpgradeProtocol();

  String getCloudEnvironment();

  String getDisplayName();

  String getHeader(String name);

  Map<String, String> getHeaders();

  String getQueryParameter(String name);

  Map<String, String> getQueryParameters();

  boolean isSecWebsocketAcceptHeaderSupported();
}
