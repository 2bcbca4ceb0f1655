/*
 * Supplies a tunnel client with its connection data: the tunnel id, a server address derived from
 * the connectivity host, an optional HTTPS proxy taken from system properties, and an SSL context
 * built by SSLContextFactory. The address and the proxy settings are read each time they are
 * requested, not at construction.
 */
package com.sap.core.persistence.commands.tunnel.connection;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Representation of a local tunnel endpoint, which derives the tunnel server address from the connectivity service host
 *
 */
class LocalTunnelEndpoint implements DirectTunnelEndpoint {

  private static final String CONNECTIVITY_TUNNEL_ENDPOINT_PREFIX = "connectivitytunnel.";

  /**
   * The tunnel server is always contacted on this port, whatever port the host URI names.
   */
  private static final int CONNECTIVITY_TUNNEL_ENDPOINT_PORT = 443;

  private static final String PROPERTY_KEY_HTTPS_PROXY_HOST = "https.proxyHost";

  private static final String PROPERTY_KEY_HTTPS_PROXY_PORT = "https.proxyPort";

  private static final String PROPERTY_KEY_HTTPS_PROXY_USER = "https.proxyUser";

  private static final String PROPERTY_KEY_HTTPS_PROXY_PASSWORD = "https.proxyPassword";

  /**
   * Must parse as a URI with a host part, for example with a scheme; without one, getHost returns
   * null and address fails.
   */
  private String host;

  private final String tunnelId;

  private final SSLContextFactory sslContextFactory;

  /**
   * Creates the local tunnel endpoint
   * 
   * @param tunnelServerHost the host URI of the connectivity service
   * @param tunnelId the id of the tunnel to connect to
   * @param sslContextFactory context factory for SSL exchanges
   */
  public LocalTunnelEndpoint(final String tunnelServerHost, final String tunnelId, final SSLContextFactory sslContextFactory) {
    this.host = tunnelServerHost;
    this.tunnelId = tunnelId;
    this.sslContextFactory = sslContextFactory;
  }

  /**
   * No notification address is offered.
   */
  public InetSocketAddress getNotificationAddress() {
    return null;
  }

  @Override
  public String tunnelId() {
    return tunnelId;
  }

  @Override
  public InetSocketAddress address() {
    URI uri;
    try {
      // Parsed on every call, so an invalid host fails only when the address is first requested,
      // with an IllegalArgumentException.
      uri = new URI(host);
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException("Invalid host URI", e);
    }
    final String endpointHostName = CONNECTIVITY_TUNNEL_ENDPOINT_PREFIX + getLandscapeUrl(uri);
    return new InetSocketAddress(endpointHostName, CONNECTIVITY_TUNNEL_ENDPOINT_PORT);
  }

  private String getLandscapeUrl(URI uri) {
    String landscapeUrl = uri.getHost();
    // Only the first label is dropped: "services.a.b" becomes "a.b", so the endpoint is
    // "connectivitytunnel.a.b". Other hosts are used unchanged.
    if (landscapeUrl.startsWith("services")) {
      int hostnameSeparatorIndex = landscapeUrl.indexOf('.');
      if (hostnameSeparatorIndex > 0) {
        landscapeUrl = landscapeUrl.substring(hostnameSeparatorIndex + 1);
      }
    }
    return landscapeUrl;
  }

  @Override
  public HTTPSProxy httpsProxy() {
    final String proxyHost = System.getProperty(PROPERTY_KEY_HTTPS_PROXY_HOST);

    // Without the host property, no proxy is used.
    if (proxyHost == null) {
      return null;
    }

    return new HTTPSProxy() {

      // User and password are read on each call and may be null.
      public String user() {
        return System.getProperty(PROPERTY_KEY_HTTPS_PROXY_USER);
      }

      public String password() {
        return System.getProperty(PROPERTY_KEY_HTTPS_PROXY_PASSWORD);
      }

      @Override
      public InetSocketAddress address() {
        String proxyPortString = System.getProperty(PROPERTY_KEY_HTTPS_PROXY_PORT);
        // A missing or empty port property falls back to port 80.
        if (proxyPortString == null || proxyPortString.length() == 0) {
          proxyPortString = "80";
        }

        try {
          int proxyPort = Integer.parseInt(proxyPortString);
          return new InetSocketAddress(proxyHost, proxyPort);
        } catch (NumberFormatException e) {
          // A non-numeric port is reported as an IllegalArgumentException showing the current
          // value.
          throw new IllegalArgumentException(
            "The proxy port could not be determined, ensure that the environment variable 'https.proxyPort' is a number, current value is '"
              + proxyPortString + "'.");
        }
      }
    };
  }

  public SSLContext sslContext() throws GeneralSecurityException {
    // The factory builds the context once and returns the same instance afterwards.
    return sslContextFactory.getContext();
  }

  public HTTPSProxy getTunnelServerHttpsProxy() {
    return httpsProxy();
  }
}
