/*
 * Connect attributes for one application tunnel connection opened from a notification packet.
 * Target address and tunnel id come from the routing info, while proxy and SSL context are read
 * from the application tunnel endpoint on each call. An upgrade protocol in the routing info
 * overrides the inherited default, and any other property is looked up in the original open-tunnel
 * packet.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.info.OpenTunnelRoutingInfo;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.AbstractTunnelClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.application.DefaultApplicationTunnelClientConnectAttributes;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultApplicationTunnelClientConnectAttributesImpl extends AbstractTunnelClientConnectAttributes 
    implements DefaultApplicationTunnelClientConnectAttributes {
  
  private static final Logger LOGGER = LogManager.getLogger(DefaultApplicationTunnelClientConnectAttributesImpl.class);
  
  private final ApplicationTunnelEndpoint applicationTunnelEndpoint;
  private final TunnelAttributes tunnelAttributes;
  private final OpenTunnelRoutingInfo openTunnelRoutingInfo;
  private final MessagePacket openTunnelPacket;
  /**
   * Captured once from the routing info at construction, so later changes to the routing info's
   * upgrade protocol are not seen by this instance.
   */
  private final String tunnelUpgradeProtocol;
  
  public DefaultApplicationTunnelClientConnectAttributesImpl(ApplicationTunnelEndpoint applicationTunnelEndpoint, 
          TunnelAttributes tunnelAttributes, OpenTunnelRoutingInfo openTunnelRoutingInfo, MessagePacket openTunnelPacket) {
    
    // The routing info must already carry its final host and port, since its address is taken
    // here; the event handler sets them before constructing this object.
    super(openTunnelRoutingInfo.getAddress(), applicationTunnelEndpoint.httpsProxy(), openTunnelRoutingInfo.getTunnelId());
    
    this.applicationTunnelEndpoint = applicationTunnelEndpoint;
    this.tunnelAttributes = tunnelAttributes;
    this.openTunnelRoutingInfo = openTunnelRoutingInfo;
    this.openTunnelPacket = openTunnelPacket;
    this.tunnelUpgradeProtocol = openTunnelRoutingInfo.getUpgradeProtocol();
    
  }

  @Override
  public HTTPSProxy proxy() {
    // The proxy is read from the endpoint on every call, whereas the value given to the superclass
    // constructor was read once at construction.
    return applicationTunnelEndpoint.httpsProxy();
  }

  @Override
  public SSLContext sslContext() throws GeneralSecurityException {
    return applicationTunnelEndpoint.sslContext();
  }
  
  @Override
  public String tunnelUpgradeProtocol() {
    // Only null falls back to the superclass default; an empty string from the routing info is
    // returned as is.
    if (tunnelUpgradeProtocol != null) {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug(String.format("Will use connection upgrade protocol '%s' received by cloud side", tunnelUpgradeProtocol));
      }
      return tunnelUpgradeProtocol;
    }
    return super.tunnelUpgradeProtocol();
  }

  @Override
  public TunnelAttributes tunnelAttributes() {
    return tunnelAttributes;
  }

  @Override
  public OpenTunnelRoutingInfo openTunnelRoutingInfo() {
    return openTunnelRoutingInfo;
  }

  @Override
  public String getProperty(String key) {
    return openTunnelPacket.getProperty(key);
  }
  
  @Override
  protected DefaultApplicationTunnelClientConnectAttributesImpl replicate() {
    // The replica shares the same endpoint, attributes, routing info and packet references and
    // re-reads the upgrade protocol from the routing info, so it picks up any change made there
    // since this instance was built.
    return new DefaultApplicationTunnelClientConnectAttributesImpl(applicationTunnelEndpoint, tunnelAttributes, openTunnelRoutingInfo, openTunnelPacket);
  }
}
