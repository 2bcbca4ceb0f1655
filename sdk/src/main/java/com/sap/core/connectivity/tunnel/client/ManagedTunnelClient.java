package com.sap.core.connectivity.tunnel.client;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.audit.AuditProvider;
import com.sap.core.connectivity.tunnel.api.audit.TunnelSecurityEventAuditMessage;
import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControl;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.sso.SSOClientProcessor;
import com.sap.core.connectivity.tunnel.client.sso.SSOClientSessionService;
import com.sap.core.connectivity.tunnel.client.sso.SSOSessionService;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationException;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Tunnel client implementation which supports:
 * <ul>
 * <li>role based access control - authorization before a tunnel is established.</li>
 * </ul>
 * 
 */
public class ManagedTunnelClient extends AbstractTunnelClient<ManagedTunnelConnectionAttributes> {
	private static Logger log = Logger.getLogger(ManagedTunnelClient.class);

	/**
	 * Resolved from the service registry on first use in auditLog and reused afterwards.
	 */
	private AuditProvider auditProvider;
	/** Hold information about connected and connecting tunnels with this client */
	private final ManagedTunnelClientInformationStore infoStore;
	/** Controls (i.e. terminates) managed tunnels */
	private final ManagedTunnelDisconnector managedTunnelControl;
	private final SSOClientSessionService ssoClientSessionService;
	private final ServiceRegistry serviceRegistry;

	public ManagedTunnelClient(TunnelEndpoint endpoint, String clientId, ConnectivityContext connectivityContext) {
		super(endpoint, clientId, connectivityContext);

		this.infoStore = new ManagedTunnelClientInformationStore();
		this.serviceRegistry = connectivityContext.getServiceRegistry();
		this.ssoClientSessionService = new SSOClientSessionService(serviceRegistry, infoStore);
		// The SSO session service is registered in the shared registry as soon as the client is
		// constructed, before any connect.
		this.serviceRegistry.registerService(SSOSessionService.class, ssoClientSessionService);
		// message type 15 carries SSO packets
		this.connectivityContext.registerMessagePacketProcessor(15, new SSOClientProcessor(connectivityContext));
		this.managedTunnelControl = new ManagedTunnelDisconnector(infoStore, this.serviceRegistry);
	}

	/**
	 * Enforces role based access control and connects to the tunnel server.
	 * The connection count property of this tunnel connection must be set in order to provide a
	 * pool of connections per tunnel.
	 */
	@Override
	public final void connect(final ManagedTunnelConnectionAttributes connectionAttributes) throws TunnelNotAllowedException, TunnelRegistrationException {
		// Access is checked before anything starts. A denied tunnel is audit-logged and rejected
		// with no connection attempt and no background service started.
		if (!getTunnelControl().isTunnelAllowed(connectionAttributes.getTunnelId(), connectionAttributes.getTunnelAttributes())) {
			auditLogAppTunnelDenied(connectionAttributes);
			throw new TunnelNotAllowedException(MessageFormat.format("Denied access for tunnel with id ''{0}'' and attributes: ''{1}''",
					connectionAttributes.getTunnelId(), connectionAttributes.getTunnelAttributes()));
		}

		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Allowed access for tunnel with id ''{0}'' and attributes: ''{1}''",
					connectionAttributes.getTunnelId(), connectionAttributes.getTunnelAttributes()));
		}

		// Each service is locked on itself, as in disconnect, so concurrent connects start it only
		// once.
		synchronized (ssoClientSessionService) {
			if (!ssoClientSessionService.isStarted()) {
				ssoClientSessionService.start(configuration.getSSOSessionInvalidationPeriodInSeconds(), TimeUnit.SECONDS);
			}
		}
		
		synchronized (managedTunnelControl) {
			if (!managedTunnelControl.isStarted()) {
				managedTunnelControl.start();
			}
		}
		
		// Authorization and both services come first because each opened tunnel immediately
		// records into infoStore and audit logs via tunnelOpened.
		super.connect(connectionAttributes);
	}

	/**
	 * Provides information for an <em>open</em> tunnel instance identified by its tunnel ID
	 * 
	 * @param tunnelId the ID of the tunnel
	 * @return {@link TunnelInformation} for the <em>open</em> tunnel instance, as held by the
	 *         information store of this client
	 */
	public TunnelInformation getTunnelInformation(String tunnelId) {
		return infoStore.getTunnelInformation(tunnelId);
	}

	/**
	 * Terminate all open tunnels
	 */
	@Override
	public void disconnect() {
		try {
			// Channels are closed before the services stop. The store is cleared in finally, so it
			// is emptied even when a shutdown step throws.
			super.disconnect();

			synchronized (ssoClientSessionService) {
				if (ssoClientSessionService.isStarted()) {
					ssoClientSessionService.shutdown();
				}
			}
			synchronized (managedTunnelControl) {
				if (managedTunnelControl.isStarted()) {
					managedTunnelControl.stop();
				}
			}
		} finally {
			infoStore.clear();
		}
	}

	@Override
	protected void tunnelOpened(Channel channel, final ManagedTunnelConnectionAttributes attributes,
			TunnelClientHandshakeResult tunnelHandshakeResult) {

		infoStore.tunnelConnectionOpened(channel, attributes, tunnelHandshakeResult);
		auditLogAppTunnelOpened(attributes, channel, tunnelHandshakeResult.getVmIdentifier());
	}

	@Override
	protected void tunnelClosed(Channel channel, final ManagedTunnelConnectionAttributes attributes) {
		// Expects the store to return information for this channel, because the peer label for the
		// audit entry is read from it.
		TunnelConnectionInformation tunnelConnectionInformation = infoStore.tunnelConnectionClosed(channel, attributes);

		auditLogAppTunnelClosed(attributes, channel, tunnelConnectionInformation.getPeerLabel());
	}

	/**
	 * Terminate a tunnel
	 * 
	 * @param tunnelId
	 *            the ID of the tunnel which should be terminated
	 */
	public void disconnect(String tunnelId) {
		// Closes by tunnel ID through the shared tunnel registry, not through this client's
		// channel group.
		connectivityContext.getTunnelRegistry().closeTunnel(tunnelId);
	}

	/**
	 * Generate the audit log of application tunnel opening event when an opening operation completes normally
	 * 
	 * @param attributes
	 * @param channel
	 * @param peer
	 */
	private void auditLogAppTunnelOpened(ManagedTunnelConnectionAttributes attributes, Channel channel, String peer) {
		auditLog(attributes, channel, peer, "SERVICE_STARTED");
	}

	/**
	 * Generate the audit log of application tunnel closing event when a closing operation completes normally
	 * 
	 * @param attributes
	 * @param channel
	 * @param peer
	 */
	private void auditLogAppTunnelClosed(ManagedTunnelConnectionAttributes attributes, Channel channel, String peer) {
		auditLog(attributes, channel, peer, "SERVICE_STOPPED");
	}

	/**
	 * Generate the audit log when access to the tunnel is denied
	 * 
	 * @param attributes
	 */
	private void auditLogAppTunnelDenied(ManagedTunnelConnectionAttributes attributes) {
		// A denied access has no channel and no peer, so those audit attributes are left out.
		auditLog(attributes, null, null, "ACCESS_DENIED");
	}

	/**
	 * An audit write failure becomes an unchecked RuntimeException. During connect it replaces
	 * TunnelNotAllowedException for denied tunnels and aborts connect after tunnelOpened.
	 */
	private void auditLog(ManagedTunnelConnectionAttributes attributes, Channel channel, String peerLabel, String action) {
		if (auditProvider == null) {
			auditProvider = connectivityContext.getServiceRegistry().getService(AuditProvider.class);
		}
		AuditLogMessageFactory auditLogMessageFactory = auditProvider.getAuditLogMessageFactory(attributes.getTunnelId());
		TunnelAttributes tunnelAttributes = attributes.getTunnelAttributes();
		try {
			final TunnelSecurityEventAuditMessage message = auditLogMessageFactory.createAuditLogMessage(TunnelSecurityEventAuditMessage.class);
			// Action for this tunnel, it can be one of SERVICE_STARTED, SERVICE_STOPPED, ACCESS_DENIED
			message.setAction(action);
			// Name of the application
			message.addObjectAttribute("applicationName", tunnelAttributes.getAttribute("applicationName"));
			// Account of the application
			message.addObjectAttribute("applicationAccount", tunnelAttributes.getAttribute("applicationAccount"));
			if (channel != null) {
				// Connection ID of the tunnel channel
				message.addObjectAttribute("applicationTunnelId", ChannelUtil.formatConnectionId(ConnectionId.get(channel)));
			}
			if (peerLabel != null) {
				// Label of the tunnel peer
				message.addObjectAttribute("peerLabel", peerLabel);
			}
			// Target object of the log
			message.setObjectId("applicationTunnel");
			// Tunnel ID
			message.setObjectName(attributes.getTunnelId());
			// The tunnel ID is written both as the object name and as a custom attribute.
			message.addCustomAttribute("tunnelId", attributes.getTunnelId());
			message.log(this.getClass());
		} catch (AuditLogWriteException alwe) {
			throw new RuntimeException("There is a problem with audit logging", alwe);
		}
	}

	/**
	 * Looked up on every call, so the registry's current TunnelControl is always used.
	 */
	private TunnelControl getTunnelControl() {
		return serviceRegistry.getService(TunnelControl.class);
	}
}
