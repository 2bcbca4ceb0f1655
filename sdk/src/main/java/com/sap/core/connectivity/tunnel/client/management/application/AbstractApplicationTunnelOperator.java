/*
 * Base for application tunnel operators. Connecting, disconnecting, listener registration and
 * tunnel information all delegate to one NotificationClient, and connect() starts it with
 * attributes that the subclass supplies. Construction also registers a NotificationContextProvider
 * in the shared service registry, which makes the notification context reachable through that
 * registry. Queries for available DB systems and VMs go through AvailableSystemsInfoRetriever with
 * this endpoint's tunnel id. The factory methods build forwarding or RFC operators that reuse this
 * operator's client id and context.
 */
package com.sap.core.connectivity.tunnel.client.management.application;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.db.DBSystemInformation;
import com.sap.core.connectivity.tunnel.api.management.forwarding.ForwardingTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.vm.VMInformation;
import com.sap.core.connectivity.tunnel.client.management.AbstractTunnelOperator;
import com.sap.core.connectivity.tunnel.client.management.forwarding.ManagedForwardingTunnelEndpointImpl;
import com.sap.core.connectivity.tunnel.client.management.forwarding.ManagedForwardingTunnelOperatorImpl;
import com.sap.core.connectivity.tunnel.client.management.rfc.RFCTunnelEndpointImpl;
import com.sap.core.connectivity.tunnel.client.management.rfc.RFCTunnelOperatorImpl;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClient;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.notification.NotificationConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationContextProvider;
import com.sap.core.connectivity.tunnel.client.notification.NotificationContextProviderImpl;
import com.sap.core.connectivity.tunnel.client.notification.NotificationTunnelClient;
import com.sap.core.connectivity.tunnel.client.reconnect.AbstractTunnelReconnectableClientConnectAttributes;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.SSLContext;

public abstract class AbstractApplicationTunnelOperator<T extends NotificationClientConnectAttributes> extends AbstractTunnelOperator implements
    ApplicationTunnelOperator {
  protected final String clientId;

  protected final NotificationConnectivityContext notificationContext;

  protected final NotificationClient<T> notificationClient;

  protected final InetSocketAddress notificationAddress;

  /**
   * Wraps the given tunnel client in a new NotificationClient and hands off to the other
   * constructor.
   */
  protected AbstractApplicationTunnelOperator(ApplicationTunnelEndpoint endpoint,
      String clientId,
      ConnectivityContext context,
      NotificationConnectivityContext notificationContext,
      NotificationTunnelClient<T> notificationTunnelClient) {
    this(endpoint, clientId, context, notificationContext,
        new NotificationClient<T>(notificationTunnelClient));
  }

  protected AbstractApplicationTunnelOperator(ApplicationTunnelEndpoint endpoint,
      String clientId,
      ConnectivityContext context,
      NotificationConnectivityContext notificationContext,
      NotificationClient<T> notificationClient) {
    super(endpoint, context);
    this.clientId = clientId;
    this.notificationClient = notificationClient;
    this.notificationContext = notificationContext;
    // Captured once here so NotificationClientConnectAttributesImpl can pass it to its superclass
    // constructor.
    this.notificationAddress = endpoint.notificationAddress();

    // Runs inside the constructor, so the provider is in the registry before any connect() or
    // query call on this operator.
    context.getServiceRegistry().registerService(
        NotificationContextProvider.class,
        new NotificationContextProviderImpl(notificationContext));
  }

  /**
   * Builds fresh attributes through the subclass hook on each call and passes them to the
   * notification client.
   */
  public void connect() {
    this.notificationClient.connect(connectionAttributes());
  }

  /**
   * Subclass hook called by connect(), after construction, so implementations can use the inner
   * attributes class, which reads the endpoint and notificationAddress fields.
   */
  protected abstract T connectionAttributes();

  public void disconnect() {
    this.notificationClient.disconnect();
  }

  public void addListener(TunnelStateListener listener) {
    this.notificationClient.addListener(listener);
  }

  public void removeListener(TunnelStateListener listener) {
    this.notificationClient.removeListener(listener);
  }

  @Override
  public ApplicationTunnelInformation tunnelInformation() {
    return notificationClient.tunnelInformation();
  }

  /**
   * Looks up TunnelConfiguration on each call because it supplies the reply timeout. The retriever
   * sends its request over the notification context's tunnel for this endpoint's id, so the call
   * depends on that tunnel being in the notification tunnel registry.
   */
  public List<DBSystemInformation> availableDBSystems() throws ConnectionFailedException {
    TunnelConfiguration tunnelConfiguration = serviceRegistry().getService(
        TunnelConfiguration.class);
    return new AvailableSystemsInfoRetriever(notificationContext, tunnelConfiguration).retrieveDBSystems(endpoint
        .tunnelId());
  }

  /**
   * Takes the same path as availableDBSystems, but asks for the SSH system list and parses it as
   * VMs.
   */
  public List<VMInformation> availableVMs() throws ConnectionFailedException {
    TunnelConfiguration tunnelConfiguration = serviceRegistry().getService(
        TunnelConfiguration.class);
    return new AvailableSystemsInfoRetriever(notificationContext, tunnelConfiguration).retrieveHCPVMs(endpoint
        .tunnelId());
  }

  /**
   * DB and VM operators are built the same way; only the target endpoint string tells them apart.
   */
  public ForwardingTunnelOperator createDBTunnelOperator(String targetEndpoint) {
    return createManagedForwardingTunnelOperator(targetEndpoint);
  }

  public ForwardingTunnelOperator createVMTunnelOperator(String targetEndpoint) {
    return createManagedForwardingTunnelOperator(targetEndpoint);
  }

  /**
   * Each call returns a new operator that shares this operator's client id, context and
   * notification context; nothing is stored here.
   */
  private ForwardingTunnelOperator createManagedForwardingTunnelOperator(String targetEndpoint) {
    ManagedForwardingTunnelEndpointImpl tunnelEndpoint = new ManagedForwardingTunnelEndpointImpl(
        endpoint, targetEndpoint);

    return new ManagedForwardingTunnelOperatorImpl(tunnelEndpoint,
        this.clientId,
        this.context,
        this.notificationContext);
  }

  /**
   * Unlike the managed forwarding operators, the RFC operator gets no notification context, only
   * the client id and context.
   */
  public ForwardingTunnelOperator createRFCTunnelOperator(InetSocketAddress serverAddress) {
    RFCTunnelEndpointImpl rfcTunnelEndpoint = new RFCTunnelEndpointImpl(endpoint, serverAddress);

    return new RFCTunnelOperatorImpl(rfcTunnelEndpoint,
        this.clientId,
        this.context);
  }

  /**
   * Non-static inner class: each method reads the enclosing operator's endpoint when it is called,
   * so a subclass's connectionAttributes() can just return a new instance.
   */
  protected class NotificationClientConnectAttributesImpl extends
          AbstractTunnelReconnectableClientConnectAttributes
          implements NotificationClientConnectAttributes {
    
    public NotificationClientConnectAttributesImpl() {
      // The reconnect superclass receives the notification address captured at construction, while
      // tunnelServerAddress() reports the endpoint's main address.
      super(notificationAddress);
    }

    @Override
    public InetSocketAddress tunnelServerAddress() {
      return endpoint.address();
    }

    @Override
    public String tunnelId() {
      return endpoint.tunnelId();
    }

    @Override
    public SSLContext sslContext() throws GeneralSecurityException {
      // Gets the SSL context from the endpoint each time it is asked; a GeneralSecurityException
      // from the endpoint is not caught and reaches the caller.
      return endpoint.sslContext();
    }

    @Override
    public HTTPSProxy proxy() {
      return endpoint.httpsProxy();
    }
  }
}
