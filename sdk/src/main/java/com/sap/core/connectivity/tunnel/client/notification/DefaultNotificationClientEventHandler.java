/*
 * Handles notification packets for a tunnel client: type 1 packets owned by "notification" are
 * treated as open-tunnel events, and every other packet goes to the superclass. An open-tunnel
 * event is turned into tunnel attributes, routing information, a target address and a connection
 * count. These are wrapped into connect attributes and handed to the shared application client on
 * a new thread. The endpoint supplies the default address, proxy and SSL context, while the
 * service registry or the global tunnel configuration decides how many connections to open.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.LookupException;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.TunnelAttributesImpl;
import com.sap.core.connectivity.tunnel.client.application.DefaultApplicationTunnelClient;
import com.sap.core.connectivity.tunnel.client.application.DefaultApplicationTunnelClientConnectAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

public class DefaultNotificationClientEventHandler extends NotificationClientEventHandler {

	private static final Logger log = Logger.getLogger(DefaultNotificationClientEventHandler.class);

	private final ApplicationTunnelEndpoint applicationTunnelEndpoint;
	/**
	 * Shared with the notification tunnel client through applicationClient(), which uses it to
	 * disconnect and to answer connection-information queries.
	 */
	private final DefaultApplicationTunnelClient applicationClient;

	public DefaultNotificationClientEventHandler(String clientId, NotificationConnectivityContext context, DefaultApplicationTunnelClient applicationClient,
			ApplicationTunnelEndpoint applicationTunnelEndpoint) {

		super(clientId, context);
		this.applicationClient = applicationClient;
		this.applicationTunnelEndpoint = applicationTunnelEndpoint;
	}

	public DefaultApplicationTunnelClient applicationClient() {

		return applicationClient;
	}

	@Override
	protected boolean acceptsPacket(MessagePacket packet) {

		// Type 1 is accepted only when the owner equals "notification" exactly; a null owner
		// yields false rather than an exception.
		switch (packet.getType()) {
		case 1:
			return "notification".equals(packet.getOwner());

		default:
			return super.acceptsPacket(packet);
		}
	}

	@Override
	protected void processPacket(MessagePacket packet, Channel channel) {

		switch (packet.getType()) {
		// Type 1 opens an application tunnel and bypasses the superclass; all other types keep the
		// inherited handling.
		case 1:
			openTunnel(packet);
			break;

		default:
			super.processPacket(packet, channel);
		}
	}

	/**
	 * Values read from the packet are passed on without checks, except for the host and port pair
	 * and the account and application pair, which are tested for emptiness.
	 */
	private void openTunnel(MessagePacket packet) {

		String tunnelId = packet.getProperty("tunnelId");
		String hostIdentifier = packet.getProperty("hostIdentifier");
		String providerApplication = packet.getProperty("providerApplication");
		String providerAccount = packet.getProperty("providerAccount");
		String providerApplicationType = packet.getProperty("providerApplicationType");

		if (log.isInfoEnabled()) {

			log.info(MessageFormat.format("Received \"open tunnel event\" " 
					+ "message (packet type: {0}) for tunnel id {1} and hostId {2}",
					packet.getType(), tunnelId, hostIdentifier));
		}

		// Provider application, account and type are stored under fixed keys and reach the connect
		// attributes through tunnelAttributes().
		TunnelAttributesImpl tunnelAttributes = new TunnelAttributesImpl();
		tunnelAttributes.setAttribute("applicationName", providerApplication);
		tunnelAttributes.setAttribute("applicationAccount", providerAccount);
		tunnelAttributes.setAttribute("applicationType", providerApplicationType);

		String path = packet.getProperty("path");
		String poolName = packet.getProperty("poolName");
		String fingerprint = packet.getProperty("vmCertificateFingerprint");
		RoutingInformation routingInfo = new RoutingInformation(poolName, hostIdentifier, fingerprint, path);

		// When both host and port are non-empty, the tunnel goes to that server instead of the
		// configured endpoint; if either is missing, the endpoint address is used.
		String tunnelServerHost = packet.getProperty("s4hanaHost");
		String tunnelServerPort = packet.getProperty("s4hanaPort");

		InetSocketAddress serverAddress = applicationTunnelEndpoint.address();
		if (isTunnelToS4HANA(tunnelServerHost, tunnelServerPort)) {

			// The port text must parse as an int in the range 0..65535. Otherwise a
			// NumberFormatException or IllegalArgumentException propagates out of processPacket,
			// and no connect thread is started.
			serverAddress = new InetSocketAddress(tunnelServerHost, Integer.valueOf(tunnelServerPort));
			if (log.isInfoEnabled()) {
				log.info(MessageFormat.format("Opening a tunnel to S4HANA System {0}:{1}", tunnelServerHost, tunnelServerPort));
			}
		} else {
			// A new address is built from the endpoint's host name and port, so the JDK resolves
			// that host name again for this tunnel instead of reusing the endpoint's resolved
			// address.
			serverAddress = new InetSocketAddress(serverAddress.getHostName(), serverAddress.getPort());
		}

		int connectionCount = getTunnelConnectionCount(tunnelId, providerAccount, providerApplication);

		DefaultApplicationTunnelClientConnectAttributes connectionAttributes = createConnectionAttributes(serverAddress, tunnelId, tunnelAttributes,
				routingInfo, packet);

		// Connecting runs on its own thread, so packet processing returns at once; a failed
		// connect shows up only in that task's log.
		Thread connectThread = new Thread(new ApplicationClientConnectTask<>(applicationClient,
				connectionCount, connectionAttributes));
		connectThread.start();
	}

	/**
	 * Example: host "h" with port "" yields false, so the endpoint address is used.
	 */
	private boolean isTunnelToS4HANA(String tunnelServerHost, String tunnelServerPort) {

		return !isEmpty(tunnelServerHost) && !isEmpty(tunnelServerPort);
	}

	/**
	 * The anonymous attributes capture the address, id, tunnel attributes and routing at creation.
	 * Proxy and SSL context are read from the endpoint on every call, and getProperty forwards to
	 * the open-tunnel packet, so every property of that packet stays reachable.
	 */
	private DefaultApplicationTunnelClientConnectAttributes createConnectionAttributes(InetSocketAddress serverAddress, String tunnelId,
			TunnelAttributes tunnelAttributes, RoutingInformation routingInformation, MessagePacket openTunnelPacket) {

		return new DefaultApplicationTunnelClientConnectAttributes() {
			@Override
			public InetSocketAddress serverAddress() {

				return serverAddress;
			}

			@Override
			public HTTPSProxy proxy() {

				return applicationTunnelEndpoint.httpsProxy();
			}

			@Override
			public SSLContext sslContext() throws GeneralSecurityException {

				return applicationTunnelEndpoint.sslContext();
			}

			@Override
			public String tunnelId() {

				return tunnelId;
			}

			@Override
			public TunnelAttributes tunnelAttributes() {

				return tunnelAttributes;
			}

			@Override
			public RoutingInformation routingInformation() {

				return routingInformation;
			}

			@Override
			public String getProperty(String key) {

				return openTunnelPacket.getProperty(key);
			}
		};
	}

	/**
	 * A per-application count is looked up only when both account and application are non-empty
	 * and an ApplicationTunnelConfiguration is registered. A missing service or a LookupException
	 * falls back to the default count. Example: account "a" with a null application skips the
	 * lookup entirely.
	 */
	private int getTunnelConnectionCount(String tunnelId, String providerAccount, String providerApplication) {

		if (!isEmpty(providerAccount) && !isEmpty(providerApplication)) {
			try {
				ApplicationTunnelConfiguration applicationConfiguration = context.getServiceRegistry()
						.getService(ApplicationTunnelConfiguration.class);
				if (applicationConfiguration != null) {
					return applicationConfiguration.connectionCount(tunnelId, providerAccount, providerApplication);
				} else {
					log.warn("No ApplicationTunnelConfiguration registered. Will use the default channel configuration.");
				}
			} catch (LookupException ex) {
				log.warn("Will use the default channel configuration because of: ", ex);
			}
		}
		return getDefaultTunnelConnectionCount();
	}

	/**
	 * The default is the client channel number from the global TunnelConfiguration service.
	 */
	private int getDefaultTunnelConnectionCount() {

		TunnelConfiguration tunnelConfiguration = TunnelConsumableServices.getService(TunnelConfiguration.class);
		return tunnelConfiguration.getClientNumberChannel();
	}

	/**
	 * Whitespace-only strings count as non-empty.
	 */
	private boolean isEmpty(String data) {

		return data == null || data.isEmpty();
	}
}
