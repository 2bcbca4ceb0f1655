/*
 * Exposes tunnel status for an application-level notification client through one inner view
 * object. State, error, reason and connect time are delegated to the inherited tunnel information.
 * Application connection queries go to the typed tunnel client, keyed by the tunnel id in the
 * current connect attributes. The view reads the connect attributes on each call, so it reflects
 * whatever attributes are set at that moment rather than a snapshot. Before any connect attributes
 * exist, the list query returns an empty list and the per-channel query returns null.
 */
package com.sap.core.connectivity.tunnel.client.notification.application;

import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelInformation;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClient;

import io.netty.channel.Channel;

import java.util.Collections;
import java.util.List;

public class ApplicationNotificationClient<T extends ApplicationNotificationClientConnectAttributes> extends NotificationClient<T> {
  
  private final ApplicationTunnelInformation tunnelInformation = new ApplicationTunnelInformationImpl();
  
  public ApplicationNotificationClient(ApplicationNotificationTunnelClient<T> client) {
    super(client);
  }
  
  @Override
  protected ApplicationNotificationTunnelClient<T> client() {
    // The constructor only passes an ApplicationNotificationTunnelClient to the superclass, and
    // this cast narrows the inherited client back to that type so the application connection
    // queries can be reached.
    return (ApplicationNotificationTunnelClient<T>) super.client();
  }

  @Override
  public ApplicationTunnelInformation tunnelInformation() {
    return tunnelInformation;
  }
  
  private class ApplicationTunnelInformationImpl implements ApplicationTunnelInformation {

    @Override
    public TunnelInformation.State state() {
      // The qualified super call reaches the inherited tunnelInformation() rather than this
      // class's override, which returns this view and would recurse without end.
      return ApplicationNotificationClient.super.tunnelInformation().state();
    }

    @Override
    public Throwable error() {
      return ApplicationNotificationClient.super.tunnelInformation().error();
    }

    @Override
    public TunnelInformation.Reason reason() {
      return ApplicationNotificationClient.super.tunnelInformation().reason();
    }

    @Override
    public long connectTime() {
      return ApplicationNotificationClient.super.tunnelInformation().connectTime();
    }
    
    @Override
    public List<? extends ApplicationTunnelConnectionInformation> applicationConnectionInformation() {
      // Connect attributes are read per call and may be null before a connect, hence the
      // empty-list fallback instead of a lookup with no tunnel id.
      T connectAttributes = ApplicationNotificationClient.this.connectAttributes();
      return connectAttributes != null ? ApplicationNotificationClient.this.client()
              .applicationConnectionInformation(connectAttributes.tunnelId()) : Collections.<ApplicationTunnelConnectionInformation> emptyList();
    }
    
    @Override
    public ApplicationTunnelConnectionInformation applicationConnectionInformation(Channel channel) {
      T connectAttributes = ApplicationNotificationClient.this.connectAttributes();
      return connectAttributes != null ? ApplicationNotificationClient.this.client()
              .applicationConnectionInformation(connectAttributes.tunnelId(), channel) : null;
    }
  }
}
