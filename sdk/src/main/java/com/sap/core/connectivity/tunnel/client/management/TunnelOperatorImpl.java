/*
 * Drives the tunnels of one client through a notification client: enabling and disabling subscribe
 * or unsubscribe tunnel IDs, listeners and notification state are passed through, and shutdown
 * first sends metering data for each enabled tunnel, then disconnects. The constructor wires one
 * service registry into a notification context, a general connectivity context, a managed tunnel
 * client and a notification client built on it, and later calls reuse them. Each forwarding tunnel
 * gets its own direct client, while lookups of available DB systems and VMs go through the
 * notification context and turn a lack of channels into a connection failure.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.DBSystemInformation;
import com.sap.core.connectivity.tunnel.api.management.ForwardingTunnel;
import com.sap.core.connectivity.tunnel.api.management.HCPVMInformation;
import com.sap.core.connectivity.tunnel.api.management.NotificationTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperatorListener;
import com.sap.core.connectivity.tunnel.client.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.ManagedTunnelClient;
import com.sap.core.connectivity.tunnel.client.notification.NotificationClient;
import com.sap.core.connectivity.tunnel.client.notification.NotificationConnectivityContext;
import com.sap.core.connectivity.tunnel.client.notification.NotificationContextProvider;
import com.sap.core.connectivity.tunnel.client.notification.NotificationContextProviderImpl;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;
import com.sap.core.connectivity.tunnel.core.impl.protocol.MessagePacketFactoryImpl;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelEndpointModel;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelEndpointParser;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelIdFactory;
import com.sap.core.connectivity.tunnel.core.util.ForwardingTunnelType;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdModel;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdParser;
import com.sap.core.connectivity.tunnel.metering.DefaultMeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.MeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.api.MeteringMessagesProvider;
import com.sap.core.connectivity.tunnel.metering.client.MeteringDataSender;
import com.sap.core.connectivity.tunnel.metering.model.MeteringDataProvider;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link TunnelOperator} based on a {@link NotificationClient}
 */
public class TunnelOperatorImpl implements TunnelOperator {
    /**
     * Used both as the query value in the RFC tunnel path and as the second argument of that
     * tunnel's routing information.
     */
    private static final String CONNAGENT_LB = "CONNAGENT_LB";
    
    private Logger logger = Logger.getLogger(TunnelOperatorImpl.class);
    
    private final TunnelEndpoint tunnelEndpoint;
    private final String clientId;
    private final ServiceRegistry serviceRegistry;
    private final NotificationConnectivityContext notificationConnectivityContext;
    private final ConnectivityContext connectivityContext;
    private final ManagedTunnelClient tunnelClient;
    private final NotificationClient notificationClient;
    /**
     * Tunnel IDs enabled and not yet disabled; as a set it holds each ID once, and it is read only
     * on disconnect, to send metering data per tunnel.
     */
    private Set<String> ownTunnelIds;

    @SuppressWarnings("javadoc")
    TunnelOperatorImpl(TunnelEndpoint tunnelEndpoint, String clientId, ServiceRegistry serviceRegistry) {
        this.tunnelEndpoint = tunnelEndpoint;
        this.clientId = clientId;
        this.serviceRegistry = serviceRegistry;
        notificationConnectivityContext = new NotificationConnectivityContext(this.serviceRegistry);
        // The provider goes onto the shared registry right after the notification context exists,
        // before the connectivity context and both clients are built from that same registry.
        this.serviceRegistry.registerService(NotificationContextProvider.class, new NotificationContextProviderImpl(notificationConnectivityContext));
        connectivityContext = new DefaultConnectivityContext(this.serviceRegistry);
        tunnelClient = new ManagedTunnelClient(tunnelEndpoint, clientId, connectivityContext);
        // The notification client receives the managed tunnel client, so both act for the same
        // endpoint, client ID and contexts.
        notificationClient = new NotificationClient(tunnelEndpoint, clientId, tunnelClient, notificationConnectivityContext);
        ownTunnelIds = new HashSet<>();
    }
    
    @Override
    public void enableTunnels(List<String> tunnelIds) {
        // IDs are recorded before subscribing, so they stay in the set even if subscription
        // throws.
        ownTunnelIds.addAll(tunnelIds);
        notificationClient.subscribeTunnels(tunnelIds);
    }

    @Override
    public void disableTunnels(List<String> tunnelIds) {
        // IDs that were never enabled leave the set unchanged but are still passed on to
        // unsubscribe.
        ownTunnelIds.removeAll(tunnelIds);
        notificationClient.unsubscribeTunnels(tunnelIds);
    }

    @Override
    public void disconnectAllTunnels() {
        // One sender serves every tunnel in the loop; it is built at call time, so it uses the
        // metering services registered by then.
        MeteringDataSender meteringDataSender = createMeteringDataSender();
        for (String tunnelId : ownTunnelIds) {
            // make sure that the metering data will be sent even in case an exception occurs 
            try {
                meteringDataSender.sendMeteringData(tunnelId);
            } catch (Exception e) {
                // A failure is only logged, so the loop moves on to the next tunnel and the
                // disconnect below still runs.
                logger.warn("Exception encountered on sending of metering data for tunnel " + tunnelId, e);
            }
        }

        // Disconnecting happens only after metering has been attempted for every enabled tunnel.
        notificationClient.disconnect();
    }

    @Override
    public void addListener(TunnelOperatorListener listener) {
        notificationClient.addListener(listener);
    }

    @Override
    public void removeListener(TunnelOperatorListener listener) {
        notificationClient.removeListener(listener);
    }

    @Override
    public NotificationTunnelInformation getNotificationInformation() {
        return notificationClient.getNotificationTunnelInfo();
    }

    @Override
    public TunnelInformation getTunnelInformation(String tunnelId) {
        return tunnelClient.getTunnelInformation(tunnelId);
    }
    
    @Override
    public ServiceRegistry getServiceRegistry() {
        return this.serviceRegistry;
    }

    @Override
    public ForwardingTunnel createForwardingTunnel(String tunnelId, String endpoint) {
        // The configuration is read from the registry on each call rather than cached at
        // construction.
        TunnelConfiguration tunnelConfiguration = (TunnelConfiguration) this.serviceRegistry.getService(TunnelConfiguration.class);
        // Each forwarding tunnel gets its own direct client, but all share the one connectivity
        // context.
        DirectTunnelClient directClient = new DirectTunnelClient(tunnelEndpoint, clientId, connectivityContext);
        ForwardingTunnelConnectionAttributesRetriever fwTunnelConnectionAttributesRetriever =
                new ForwardingTunnelConnectionAttributesRetriever(tunnelId, endpoint, notificationConnectivityContext, tunnelConfiguration);
        // Connection attributes are not computed here: a retriever holding the tunnel ID,
        // endpoint, notification context and configuration is handed over, unlike the RFC variant
        // below, which builds them up front.
        return new ManagedForwardingTunnelImpl(directClient, fwTunnelConnectionAttributesRetriever, connectivityContext, endpoint);
    }
    
    @Override
    public ForwardingTunnel createRFCForwardingTunnel(String tunnelId, String tunnelServerHost, int tunnelPort) {
        
        // Only the tunnel server address changes to the given host and port; proxies, SSL context
        // and notification address still come from the operator's endpoint.
        TunnelEndpoint endpoint = new TunnelEndpointS4HANA(tunnelEndpoint, tunnelServerHost, tunnelPort);
        // With the constant, the path is "/connectivity?sap-connagent=CONNAGENT_LB".
        String path = "/connectivity?sap-connagent=" + CONNAGENT_LB;
        DirectTunnelClient directClient = new DirectTunnelClient(endpoint, clientId, connectivityContext);
        Map<Integer, String> map = new HashMap<>();
        // Integer.valueOf("0") gives key 0, the single mapping entry, pointing to
        // "abapVirtualHost".
        map.put(Integer.valueOf("0"), "abapVirtualHost");
        ForwardingTunnelConnectionAttributes.MappingEntries mappings = new ForwardingTunnelConnectionAttributes.MappingEntries(map);
        String s4InstanceEndpoint = "rfc:///"+ tunnelServerHost;
        // The server host is passed in the landscape-domain position of the outgoing tunnel ID.
        ForwardingTunnelConnectionAttributes connectionAttributes = generateDirectForwardingTunnelConnectionAttributes(
                tunnelServerHost, tunnelId, s4InstanceEndpoint, path, mappings );
        // The attributes are fixed at this point, and the direct client connects to the given host
        // and port instead of the operator's tunnel server.
        return new ForwardingTunnelImpl(directClient, connectivityContext, s4InstanceEndpoint, connectionAttributes);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public List<DBSystemInformation>
            getAvailableDBSystems(String tunnelId) throws ConnectionFailedException {
        TunnelConfiguration tunnelConfiguration = (TunnelConfiguration) this.serviceRegistry.getService(TunnelConfiguration.class);
        List<DBSystemInformation> dbSystems;
        try {
            // A new retriever is built per call from the notification context and the current
            // configuration.
            dbSystems =
                    new AvailableSystemsInfoRetriever(notificationConnectivityContext, tunnelConfiguration).retrieveDBSystems(tunnelId);
        } catch (NoChannelsAvailableException e) {
            // A lack of channels becomes ConnectionFailedException with a generic message and the
            // original exception as cause.
            throw new ConnectionFailedException("Internal error", e);
        }
        return dbSystems;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public List<HCPVMInformation> getAvailableHCPVMs(String tunnelId) throws ConnectionFailedException {
        TunnelConfiguration tunnelConfiguration = (TunnelConfiguration) this.serviceRegistry.getService(TunnelConfiguration.class);
        List<HCPVMInformation> hcpVMs;
        try {
            hcpVMs =
                    new AvailableSystemsInfoRetriever(notificationConnectivityContext, tunnelConfiguration).retrieveHCPVMs(tunnelId);
        } catch (NoChannelsAvailableException e) {
            // Same mapping as for DB systems: no channels becomes ConnectionFailedException with
            // the cause kept.
            throw new ConnectionFailedException("Internal error", e);
        }
        return hcpVMs;
    }

    private MeteringDataSender createMeteringDataSender() {
        // The metering packet factory wraps a new plain message packet factory, both created per
        // sender.
        final MeteringMessagePacketFactory meteringMessagePacketFactory = new DefaultMeteringMessagePacketFactory(new MessagePacketFactoryImpl());
        // Both metering providers are looked up as optional services rather than required ones.
        MeteringDataProvider meteringDataProvider = (MeteringDataProvider)this
                .serviceRegistry.getOptionalService(MeteringDataProvider.class);
        MeteringMessagesProvider meteringMessagesProvider = (MeteringMessagesProvider)this
                .serviceRegistry.getOptionalService(MeteringMessagesProvider.class);
        // The tunnel registry handed to the sender is the notification context's.
        TunnelRegistry tunnelRegistry = this.notificationConnectivityContext.getTunnelRegistry();
        MeteringDataSender meteringDataSender = new MeteringDataSender(meteringMessagePacketFactory, meteringDataProvider,
                meteringMessagesProvider, tunnelRegistry);
        return meteringDataSender;
    }
    
    private ForwardingTunnelConnectionAttributes generateDirectForwardingTunnelConnectionAttributes(String cloudLandscapeDomain, String incomingTunnelId,
            String fwTunnelEndpoint, String path, ForwardingTunnelConnectionAttributes.MappingEntries mappings) {
        
        TunnelIdParser tunnelIdParser = new TunnelIdParser();
        try {
            // The incoming ID supplies location and account; a parse failure here or for the
            // endpoint ends in the catch below.
            TunnelIdModel tunnelIdModel = tunnelIdParser.parse(incomingTunnelId);
            ForwardingTunnelEndpointModel forwardingTunnelEndpointModel = ForwardingTunnelEndpointParser.parse(fwTunnelEndpoint);
            ProxyProtocol proxyProtocol = forwardingTunnelEndpointModel.getProtocol();
            // The outgoing ID combines the incoming location, the given domain, the forwarding
            // type derived from the endpoint's protocol, the incoming account and the endpoint's
            // instance.
            String outgoingTunnelId = ForwardingTunnelIdFactory.createTunnelId(tunnelIdModel.getLocation(), cloudLandscapeDomain,
                    ForwardingTunnelType.fromProxyProtocol(proxyProtocol), tunnelIdModel.getAccount(),
                    forwardingTunnelEndpointModel.getInstance());
            // Routing carries the incoming account, the connectivity agent constant and the given
            // path, with the third argument left null.
            RoutingInformation routingInformation = new RoutingInformation(tunnelIdModel.getAccount(), CONNAGENT_LB, null, path);
            return new ForwardingTunnelConnectionAttributes(routingInformation, outgoingTunnelId, mappings, proxyProtocol);
        } catch (URISyntaxException e) {
            // A parse failure surfaces as an unchecked IllegalArgumentException naming the
            // incoming tunnel ID.
            throw new IllegalArgumentException(String.format("Could not parse the passed tunnel ID [%s]", incomingTunnelId));
        }
    }
}
