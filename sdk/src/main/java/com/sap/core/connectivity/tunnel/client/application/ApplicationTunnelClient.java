/*
 * Extends the generic tunnel client for application tunnels with an access check, audit logging
 * and two helpers that start on demand. Construction creates an SSO session service and a
 * disconnector, both sharing the client's information store, registers the service in the registry
 * and adds an SSO packet processor to the context. doConnect asks the registry's TunnelControl
 * whether the tunnel id and attributes are allowed. A denial is audit-logged and returned as a
 * failed future. The first allowed connect starts both helpers, doDisconnect stops them, and a
 * wrapping listener writes audit entries when tunnels open and close.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.audit.AuditProvider;
import com.sap.core.connectivity.tunnel.api.audit.TunnelSecurityEventAuditMessage;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControl;
import com.sap.core.connectivity.tunnel.client.ConnectFuture;
import com.sap.core.connectivity.tunnel.client.ConnectListener;
import com.sap.core.connectivity.tunnel.client.DefaultConnectListener;
import com.sap.core.connectivity.tunnel.client.TunnelClient;
import com.sap.core.connectivity.tunnel.client.TunnelNotAllowedException;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.notification.ApplicationClient;
import com.sap.core.connectivity.tunnel.client.sso.SSOClientProcessor;
import com.sap.core.connectivity.tunnel.client.sso.SSOClientSessionService;
import com.sap.core.connectivity.tunnel.client.sso.SSOSessionService;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * T must expose tunnel attributes, which feed the access check and every audit message.
 */
public abstract class ApplicationTunnelClient<T extends ApplicationTunnelClientConnectAttributes> extends TunnelClient<T>
        implements ApplicationClient<T> {

    private static final Logger log = Logger.getLogger(ApplicationTunnelClient.class);

    private static final int SSO_CLIENT_PROCESSOR_PRIORITY = 15;
    private final ServiceRegistry serviceRegistry;
    private final ApplicationTunnelClientInformationStore<T> infoStore;
    private final SSOClientSessionService ssoClientSessionService;
    private final ApplicationTunnelDisconnector<T> disconnector;

    /**
     * Takes the configuration from the context's own service registry; the cast expects the
     * service registered under TunnelConfiguration to be of that type.
     */
    protected ApplicationTunnelClient(String clientId, ConnectivityContext connectivityContext) {
        this(
                clientId,
                connectivityContext,
                (TunnelConfiguration) connectivityContext.getServiceRegistry()
                        .getService(TunnelConfiguration.class));
    }

    /**
     * Starts with a fresh information store that belongs to this client alone.
     */
    protected ApplicationTunnelClient(String clientId, ConnectivityContext connectivityContext,
            TunnelConfiguration configuration) {
        this(clientId, connectivityContext, configuration,
                new ApplicationTunnelClientInformationStore<T>());
    }

    /**
     * The one infoStore instance goes to the superclass, the SSO service and the disconnector, so
     * all three see the same set of open connections.
     */
    protected ApplicationTunnelClient(String clientId, ConnectivityContext connectivityContext,
            TunnelConfiguration configuration, ApplicationTunnelClientInformationStore<T> infoStore) {
        super("tunnel-client", configuration.getClientPoolSize(), clientId, connectivityContext,
                configuration, infoStore);

        this.infoStore = infoStore;
        this.serviceRegistry = connectivityContext.getServiceRegistry();

        this.ssoClientSessionService = new SSOClientSessionService(serviceRegistry, infoStore);
        // Each new client registers its SSO service in the shared registry under
        // SSOSessionService.
        serviceRegistry.registerService(SSOSessionService.class, ssoClientSessionService);

        this.disconnector = new ApplicationTunnelDisconnector<T>(serviceRegistry, infoStore);

        // register SSO client processor for app channel
        connectivityContext.registerMessagePacketProcessor(SSO_CLIENT_PROCESSOR_PRIORITY,
                new SSOClientProcessor(connectivityContext));
    }

    @Override
    public void connect(int connections, T connectAttributes) {
        // Blocks without reacting to interrupts until the connect future completes, using a
        // default listener in place of a caller-supplied one.
        connect(connections, connectAttributes, new DefaultConnectListener()).syncUninterruptibly();
    }

    /**
     * @return List of {@link ApplicationTunnelConnectionInformation} for all
     *         established exposed connections
     */
    @Override
    public List<? extends ApplicationTunnelConnectionInformation> connectionInformation(String tunnelId) {
        return infoStore.connectionInformation(tunnelId);
    }

    /**
     * @return {@link ApplicationTunnelConnectionInformation} for given channel
     */
    @Override
    public ApplicationTunnelConnectionInformation connectionInformation(String tunnelId, Channel channel) {
        return infoStore.connectionInformation(tunnelId, channel);
    }

    @Override
    protected ConnectFuture doConnect(final int connections, final T connectAttributes, final ConnectListener<T> listener) {
        // Wraps the caller's listener so that tunnel open and close events are audit-logged; the
        // caller's listener is handed on to the base listener.
        ApplicationTunnelClientConnectListener applicationTunnelClientConnectListener = new ApplicationTunnelClientConnectListener(listener);
        return doConnect(connections, connectAttributes, applicationTunnelClientConnectListener);
    }

    /**
     * Never throws: any exception, including the denial raised below or an audit-logging failure,
     * becomes a failed future with the listener attached.
     */
    protected ConnectFuture doConnect(int connections, T connectAttributes, ApplicationTunnelClientConnectListener listener) {
        try {
            // check tunnel access from this client
            if (!isTunnelAllowed(connectAttributes.tunnelId(), connectAttributes.tunnelAttributes())) {
                // The denial is audit-logged before the exception, so a refused attempt is
                // recorded even though no channel exists yet.
                auditLogAppTunnelDenied(connectAttributes);
                throw new TunnelNotAllowedException(MessageFormat.format("Denied access for "
                        + "tunnel with id ''{0}'' and attributes: ''{1}''", connectAttributes.tunnelId(),
                        connectAttributes.tunnelAttributes()));
            }

            // The guard avoids building the message when debug logging is off.
            if (log.isDebugEnabled()) {
                log.debug(MessageFormat.format("Allowed access for "
                        + "tunnel with id ''{0}'' and attributes: ''{1}''", connectAttributes.tunnelId(),
                        connectAttributes.tunnelAttributes()));
            }

            // start SSO session service on first call
            synchronized (ssoClientSessionService) {
                if (!ssoClientSessionService.isStarted()) {
                    ssoClientSessionService.start(configuration().getSSOSessionInvalidationPeriodInSeconds(),
                            TimeUnit.SECONDS);
                }
            }
            // start disconnector on first call
            synchronized (disconnector) {
                if (!disconnector.isStarted()) {
                    disconnector.start();
                }
            }

            return super.doConnect(connections, connectAttributes, listener);

        }
        catch (Exception e) {
            // Attaching the listener lets the caller learn of the failure through the same
            // callback path as a normal result.
            ConnectFuture future = newFailedFuture(e);
            future.addListener(listener);
            return future;
        }
    }

    @Override
    protected void doDisconnect() {
        // The base disconnect runs first, then the helpers stop; the isStarted checks make a
        // second disconnect, or one before any connect, skip them, and a later connect starts them
        // again.
        super.doDisconnect();

        synchronized (ssoClientSessionService) {
            if (ssoClientSessionService.isStarted()) {
                ssoClientSessionService.shutdown();
            }
        }
        synchronized (disconnector) {
            if (disconnector.isStarted()) {
                disconnector.stop();
            }
        }
    }

    private void auditLogAppTunnelOpened(T connectAttributes, Channel channel, String peerLabel) {
        auditLog(connectAttributes, channel, peerLabel, "SERVICE_STARTED");
    }

    private void auditLogAppTunnelClosed(T connectAttributes, Channel channel, String peerLabel) {
        auditLog(connectAttributes, channel, peerLabel, "SERVICE_STOPPED");
    }

    private void auditLogAppTunnelDenied(T connectAttributes) {
        auditLog(connectAttributes, null, null, "ACCESS_DENIED");
    }

    /**
     * Builds one security event per call. The provider is fetched from the registry each time and
     * gives a factory for this tunnel id. A null channel or peerLabel, as in a denial, leaves out
     * the matching attribute. A write failure becomes an IllegalStateException; doConnect turns it
     * into a failed future, while in the open and close callbacks it propagates to their caller.
     */
    private void auditLog(T connectAttributes, Channel channel, String peerLabel, String action) {

        // get the correct Audit log factory for the tunnel
        AuditProvider provider = serviceRegistry.getService(AuditProvider.class);
        AuditLogMessageFactory factory = provider.getAuditLogMessageFactory(connectAttributes.tunnelId());

        TunnelAttributes tunnelAttributes = connectAttributes.tunnelAttributes();

        try {
            TunnelSecurityEventAuditMessage msg = factory.createAuditLogMessage(TunnelSecurityEventAuditMessage.class);
            msg.setAction(action);

            msg.addObjectAttribute("applicationName", tunnelAttributes.getAttribute("applicationName"));
            msg.addObjectAttribute("applicationAccount", tunnelAttributes.getAttribute("applicationAccount"));
            if (channel != null) {
                // Records which connection of the tunnel the event refers to, formatted from the
                // id stored on the channel.
                msg.addObjectAttribute("applicationTunnelId", ChannelUtil.formatConnectionId(ConnectionId.get(channel)));
            }
            if (peerLabel != null) {
                msg.addObjectAttribute("peerLabel", peerLabel);
            }

            msg.setObjectId("applicationTunnel");
            msg.setObjectName(connectAttributes.tunnelId());

            msg.addCustomAttribute("tunnelId", connectAttributes.tunnelId());

            // getClass() gives the runtime subclass, so the entry names the concrete client rather
            // than this abstract class.
            msg.log(getClass());

        }
        catch (AuditLogWriteException e) {
            throw new IllegalStateException("There is a problem with audit logging", e);
        }
    }

    /**
     * TunnelControl is looked up on every call, so whichever instance is registered at that moment
     * decides.
     */
    private boolean isTunnelAllowed(String tunnelId, TunnelAttributes tunnelAttributes) {
        TunnelControl tunnelControl = serviceRegistry.getService(TunnelControl.class);
        return tunnelControl.isTunnelAllowed(tunnelId, tunnelAttributes);
    }

    /**
     * Non-static, so its callbacks can reach the enclosing client's audit methods.
     */
    protected class ApplicationTunnelClientConnectListener extends TunnelClientConnectListener {

        protected ApplicationTunnelClientConnectListener(ConnectListener<T> listener) {
            super(listener);
        }

        @Override
        protected void tunnelOpened(Channel channel, T connectAttributes, ClientHandshakeResult handshakeResult,
                TunnelConnectionInformation info) {
            // The peer label comes from the connection information that the store returned when
            // the tunnel opened.
            auditLogAppTunnelOpened(connectAttributes, channel, info.peerLabel());
        }

        @Override
        protected void tunnelClosed(Channel channel, T connectAttributes, TunnelConnectionInformation info) {
            auditLogAppTunnelClosed(connectAttributes, channel, info.peerLabel());
        }
    }
}
