/*
 * Keeps a single notification tunnel connection to the endpoint's notification address and uses it
 * to send per-tunnel subscribe (type 2), unsubscribe (type 3), on-premise info (type 8) and
 * remove-info (type 9) packets. A connect tries the given tunnel ids in order until one
 * handshakes, and all waiting senders share one NotificationClientConnectPromise whose channel is
 * swapped between tries. Server replies reach SubscriptionsUpdateListener, which keeps
 * managedTunnelIds as the set of confirmed subscriptions. When the channel goes inactive, a
 * pipeline handler asks the ReconnectScheduler for another attempt, and reconnect() then
 * resubscribes managedTunnelIds. The connection state is tracked in notificationTunnelInfo.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.google.gson.Gson;
import com.sap.core.connectivity.onpremise.OnPremiseInformation;
import com.sap.core.connectivity.onpremise.OnPremiseInformationChangedEvent;
import com.sap.core.connectivity.onpremise.OnPremiseInformationListener;
import com.sap.core.connectivity.onpremise.OnPremiseInformationProvider;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.NotificationTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperatorEvent;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperatorListener;
import com.sap.core.connectivity.tunnel.client.AbstractClient;
import com.sap.core.connectivity.tunnel.client.ManagedTunnelClient;
import com.sap.core.connectivity.tunnel.client.NotificationClientHandshaker;
import com.sap.core.connectivity.tunnel.client.reconnect.MaxReconnectAttemptsExceededException;
import com.sap.core.connectivity.tunnel.client.reconnect.ReconnectScheduler;
import com.sap.core.connectivity.tunnel.client.reconnect.Reconnectable;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationException;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;

import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.apache.log4j.Logger;

/**
 * Client which maintains the notification tunnel and triggers subscription/unsubscription for managed tunnels.
 */
public class NotificationClient extends AbstractClient<NotificationClientConnectionAttributes> implements Reconnectable {

	private static final Logger log = Logger.getLogger(NotificationClient.class);
	private static final String RECONNECT_HANDLER_NAME = "reconnectHandler";
	/**
	 * Null before the first subscribe and after disconnect; every send method takes its channel
	 * from this promise at the moment of sending.
	 */
	private NotificationClientConnectPromise connectPromise;
	/**
	 * Filled only by successful TUNNEL_ENABLED events, not by subscribeTunnels itself, and used as
	 * the id list when reconnecting.
	 */
	private final Set<String> managedTunnelIds = new HashSet<String>();
	private final ManagedTunnelClient tunnelClient;
	private final NotificationConnectivityContext notificationContext;
	private final NotificationClientEventHandler notificationEventHandler;
	private final NotificationTunnelInformationImpl notificationTunnelInfo = new NotificationTunnelInformationImpl();
	private final ReconnectScheduler reconnectScheduler;
	/**
	 * Null unless the last reconnect failed with an SSLException; it is passed into the connection
	 * attributes of the next connect.
	 */
	private InetSocketAddress unresolvedTunnelServerAddress;
	private OnPremiseInformationProvider onPremiseInfoProvider;
	/**
	 * At most one listener is registered with the provider at a time; a new connection replaces
	 * it.
	 */
	private OnPremiseInformationListener onPremiseListener;
	private final Gson gson = new Gson();

	public NotificationClient(TunnelEndpoint endpoint, String clientId, ManagedTunnelClient tunnelClient, NotificationConnectivityContext notificationConnectivityContext) {
		super(endpoint, clientId);
		this.tunnelClient = tunnelClient;
		this.notificationContext = notificationConnectivityContext;
		this.notificationEventHandler = new NotificationClientEventHandler(tunnelClient, clientId, notificationContext);
		this.notificationEventHandler.addListener(new SubscriptionsUpdateListener());
		// The scheduler is given this client as its Reconnectable, so a scheduled attempt ends up
		// in reconnect().
		this.reconnectScheduler = new ReconnectScheduler(this, configuration.getClientMaxReconnectAttempts(), configuration.getClientInitialReconnectDelay());
	}

	@Override
	protected String getName() {
		return "notification-client";
	}

	/**
	 * Treats the call as an initial connect, so an existing connection or pending connect is
	 * reused; an empty collection throws IllegalArgumentException.
	 */
	public void subscribeTunnels(final Collection<String> tunnelIds) {
		subscribeTunnels(tunnelIds, true);
	}

	@Override
	public void reconnect() {
		// A disconnect or another state change between scheduling and running the attempt makes it
		// a no-op. If no subscription was ever confirmed, managedTunnelIds is empty and the
		// subscribeTunnels call below throws IllegalArgumentException.
		if (notificationTunnelInfo.getState() != NotificationTunnelInformation.State.RECONNECTING) {
			log.debug(MessageFormat.format("Skipping reconnect for {0} because state has changed to {1}", managedTunnelIds, notificationTunnelInfo.getState()));
			return;
		}
		subscribeTunnels(managedTunnelIds, false);
	}

	@Override
	public String getDescription() {
		return endpoint.getNotificationAddress().toString();
	}
	
	private void subscribeTunnels(final Collection<String> tunnelIds, boolean isInitialConnect) {
		if (tunnelIds.isEmpty()) {
			throw new IllegalArgumentException("Supplied list of tunnel identifiers cannot be empty");
		}
		connectPromise = connectIfNeeded(tunnelIds, isInitialConnect);
		// On an already completed promise, Netty runs this listener right away, so a second
		// subscribe on a live connection sends its packets at once. On failure nothing is sent.
		connectPromise.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				if (future.isSuccess()) {
					// Subscribe packets go first, then the change listener is bound to the
					// channel, and only then is the current on-premise info sent for each id.
					sendSubscribeEvent(tunnelIds);
					registerOnpremiseInfoListener(connectPromise.channel());
					sendUpdateOnPremiseInfoEvent(tunnelIds);
				}
			}
		});
	}

	/**
	 * One packet per tunnel id, each carrying clientId and tunnelId; write failures are handed to
	 * DefaultErrorHandlingListener.
	 */
	private void sendSubscribeEvent(final Collection<String> tunnelIds) {
		for (String tunnelId : tunnelIds) {
			MessagePacket packet = notificationContext.getMessagePacketFactory()
					.createMessagePacket("notification", 2);
			packet.setProperty("clientId", clientId);
			packet.setProperty("tunnelId", tunnelId);
			Channel channel = connectPromise.channel();
			ChannelFuture future = channel.writeAndFlush(packet);
			future.addListener(DefaultErrorHandlingListener.INSTANCE);
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format(
						"Sent \"subscribe request\" message (packet type: {0}) for tunnel id \"{1}\" and client id \"{2}\" over notification tunnel channel {3}",
						2, tunnelId, clientId, channel));
			}
		}
	}

	/**
	 * Removes any earlier listener so provider changes are sent over the newest channel, and
	 * unregisters it again when that channel closes.
	 */
	private void registerOnpremiseInfoListener(Channel channel){
		if (onPremiseListener != null) {
			getOnPremiseInfoProvider().removeListener(onPremiseListener);
		}
		onPremiseListener = new DefaultOnPremiseInformationListener(connectPromise.channel());
		getOnPremiseInfoProvider().addListener(onPremiseListener);
		channel.closeFuture().addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				//remove onPremise info listener
				getOnPremiseInfoProvider().removeListener(onPremiseListener);		
			}
		});	
	}
	
	private void sendUpdateOnPremiseInfoEvent(final Collection<String> tunnelIds) {
		for (String tunnelId : tunnelIds) {
			OnPremiseInformation information = getOnPremiseInfoProvider().getOnPremiseInformation(tunnelId);
			sendOnPremiseInfo(tunnelId, information, connectPromise.channel());		
		}
	}
	
	/**
	 * Serializes the information to JSON with Gson and wraps its UTF-8 bytes as the payload of a
	 * type 8 packet addressed by tunnelId.
	 */
	private void sendOnPremiseInfo(String tunnelId, OnPremiseInformation information, Channel channel) {
		String json = gson.toJson(information);
		ByteBuf payload = Unpooled.wrappedBuffer(json.getBytes(Charset.forName("UTF-8")));
		MessagePacket packet = notificationContext.getMessagePacketFactory()
				.createPayloadPacket("notification", 8, payload);
		packet.setProperty("tunnelId", tunnelId);
		ChannelFuture future = channel.writeAndFlush(packet);
		future.addListener(DefaultErrorHandlingListener.INSTANCE);
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format(
					"Sent \"update onpremise info\" message (packet type: {0}) for tunnel id \"{1}\" over notification tunnel channel {2}",
					8, tunnelId, channel));
		}
	}
	
	/**
	 * Both checks throw before anything is queued. Because the promise has already succeeded, the
	 * listener runs at once and sends unsubscribe packets before the remove-info packets.
	 */
	public void unsubscribeTunnels(final List<String> tunnelIds) {
		if (tunnelIds.isEmpty()) {
			throw new IllegalArgumentException("Supplied list of tunnel identifiers cannot be empty");
		}
		if (connectPromise == null || !connectPromise.isSuccess()) {
			throw new IllegalStateException("Notification tunnel is not connected so events cannot be sent");
		}
		connectPromise.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				if (future.isSuccess()) {
					sendUnsubscribeEvent(tunnelIds);
					sendRemoveOnPremiseInfoEvent(tunnelIds);
				}
			}
		});
	}

	/**
	 * Each packet carries only the tunnelId property.
	 */
	private void sendUnsubscribeEvent(List<String> tunnelIds) {
		for (String tunnelId : tunnelIds) {
			MessagePacket packet = notificationContext.getMessagePacketFactory()
					.createMessagePacket("notification", 3);
			packet.setProperty("tunnelId", tunnelId);
			Channel notificationTunnelChannel = connectPromise.channel();
			notificationTunnelChannel.writeAndFlush(packet)
					.addListener(DefaultErrorHandlingListener.INSTANCE);
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format(
						"Sent \"unsubscribe request\" message (packet type: {0}) for tunnel id \"{1}\" and client id \"{2}\" over notification tunnel channel {3}",
						3, tunnelId, clientId, notificationTunnelChannel));
			}
		}
	}

	private void sendRemoveOnPremiseInfoEvent(Collection<String> tunnelIds) {
		for (String tunnelId : tunnelIds) {
			MessagePacket packet = notificationContext.getMessagePacketFactory()
					.createMessagePacket("notification", 9);
			packet.setProperty("tunnelId", tunnelId);
			Channel channel = connectPromise.channel();		
			channel.writeAndFlush(packet).addListener(DefaultErrorHandlingListener.INSTANCE);
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format(
						"Sent \"remove onpremise info\" message (packet type: {0}) for tunnel id \"{1}\" over notification tunnel channel {2}",
						9, tunnelId, channel));
			}
		}
	}
	
	private NotificationClientConnectPromise connectIfNeeded(final Collection<String> tunnelIds, boolean isInitialConnect) {
		// A new connection, with a new promise, is opened only when there is none yet, when
		// reconnecting, or when the connect has completed or its channel has closed, and its channel
		// is no longer active. A failed reconnect leaves its promise pending with a closed channel.
		if (connectPromise == null || !isInitialConnect
				|| ((connectPromise.isDone() || !connectPromise.channel().isOpen()) && !connectPromise.channel().isActive())) {
			connectUsingNextTunnelId(tunnelIds.iterator(), isInitialConnect, true);
		}
		// Example: a second subscribeTunnels while the first connect is pending (promise not done,
		// channel open) skips the new connect and returns the same promise, so both id sets are
		// sent once it succeeds.
		return connectPromise;
	}

	/**
	 * The caller guarantees the iterator has a next id. A fresh promise is made only for a new
	 * connect; a fallback to the next id keeps the same promise, so listeners already added by
	 * subscribeTunnels stay attached while the channel under them is swapped.
	 */
	private void connectUsingNextTunnelId(Iterator<String> tunnelIdsIterator, boolean isInitialConnect, boolean isNewPromiseNeeded) {
		String tunnelId = tunnelIdsIterator.next();
		notificationTunnelInfo.updateState(NotificationTunnelInformation.State.CONNECTING);
		ChannelFuture channelFuture = doConnect(new NotificationClientConnectionAttributes(tunnelId,
					unresolvedTunnelServerAddress));
		if (isNewPromiseNeeded) {
			connectPromise = new NotificationClientConnectPromise(channelFuture.channel());
		} else {
			connectPromise.setChannel(channelFuture.channel());
		}
		// The listener gets the same iterator, so a failed handshake can go on with the ids that
		// are left.
		channelFuture.addListener(new HandshakeListener(tunnelId, tunnelIdsIterator, isInitialConnect));
	}

	@Override
	protected ChannelInitializer<?> createChannelInitializer(NotificationClientConnectionAttributes attributes) {
		NotificationClientHandshaker notificationClientHandshaker = new NotificationClientHandshaker(notificationContext, attributes.getTunnelId(),
				endpoint, clientId, endpoint.getNotificationAddress(), getProxy());
		TunnelConfiguration tunnelConfiguration = (TunnelConfiguration) notificationContext.getServiceRegistry()
				.getService(TunnelConfiguration.class);
		return new NotificationClientChannelInitializer(notificationContext, attributes.getTunnelId(), notificationClientHandshaker,
				tunnelConfiguration.getNotificationClientIdleTime(), notificationEventHandler);
	}

	@Override
	protected InetSocketAddress getServerAddress() {
		return endpoint.getNotificationAddress();
	}

	@Override
	protected HTTPSProxy getProxy() {
		return endpoint.getHttpsProxy();
	}

	NotificationTunnelInformationImpl getNotificationInfo() {
		return notificationTunnelInfo;
	}

	/**
	 * The reconnect handler is removed first so the channel closing during doDisconnect does not
	 * schedule a new attempt. Clearing connectPromise and managedTunnelIds makes the next
	 * subscribeTunnels start a fresh connection. The nested finally blocks make sure tunnelClient
	 * is disconnected and the state becomes DISCONNECTED even if an earlier step throws.
	 */
	public void disconnect() {
		try {
			try {
				if (connectPromise != null && connectPromise.channel().pipeline().get(RECONNECT_HANDLER_NAME) != null) {
					connectPromise.channel().pipeline().remove(RECONNECT_HANDLER_NAME);
				}
				reconnectScheduler.reset();
				connectPromise = null;
				managedTunnelIds.clear();
				super.doDisconnect();
			} finally {
				tunnelClient.disconnect();
			}
		} finally {
			notificationTunnelInfo.updateState(NotificationTunnelInformation.State.DISCONNECTED);
		}
	}

	public void addListener(TunnelOperatorListener listener) {
		notificationEventHandler.addListener(listener);
	}

	public void removeListener(TunnelOperatorListener listener) {
		notificationEventHandler.removeListener(listener);
	}

	public NotificationTunnelInformation getNotificationTunnelInfo() {
		return notificationTunnelInfo;
	}

	/**
	 * Runs doDisconnect on a new thread instead of inside the handshake callback. It does not
	 * touch managedTunnelIds, tunnelClient or the state, so the CONNECT_FAILED state set by the
	 * caller stays.
	 */
	void disconnectiNotificationClientChannels() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				doDisconnect();
			}
		});
		t.start();
	}

	/**
	 * Keeps managedTunnelIds in line with the server's replies; operation types other than enable
	 * and disable are ignored.
	 */
	private class SubscriptionsUpdateListener implements TunnelOperatorListener {

		@Override
		public void operationComplete(TunnelOperatorEvent event) {
			switch (event.getOperationType()) {
			case TUNNEL_ENABLED:
				handleTunnelEnabled(event);
				break;
			case TUNNEL_DISABLED:
				handleTunnelDisabled(event);
				break;
			default:
			}
		}

		private void handleTunnelEnabled(TunnelOperatorEvent event) {
			String tunnelId = event.getTunnelId();
			if (event.isSuccessful()) {
				// Only confirmed subscriptions enter the set, so a rejected tunnel is not
				// resubscribed on reconnect.
				managedTunnelIds.add(tunnelId);
				if (log.isDebugEnabled()) {
					log.debug(MessageFormat.format("Successfully subscribed for events for tunnel id \"{0}\" and client id \"{1}\"", tunnelId,
							clientId));
				}
			} else {
				log.error(MessageFormat.format("Unabled to subscribe for events for tunnel id \"{0}\" and client id \"{1}\", reason: {2}",
						tunnelId, clientId, event.getErrorMessage()));
			}
		}

		private void handleTunnelDisabled(TunnelOperatorEvent event) {
			String tunnelId = event.getTunnelId();
			if (!event.isSuccessful()) {
				log.error(MessageFormat.format("Unable to unsubscribe for events for tunnel id \"{0}\" and client id \"{1}\", reason: {2}",
						tunnelId, clientId, event.getErrorMessage()));
				return;
			}
			managedTunnelIds.remove(tunnelId);
			// Removing the last id shuts down the whole client, including the notification
			// channel; otherwise only that tunnel's connection on tunnelClient is closed.
			if (managedTunnelIds.isEmpty()) {
				disconnect();
			} else {
				tunnelClient.disconnect(tunnelId);
			}
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format("Successfully unsubscribed for events for tunnel id \"{0}\" and client id \"{1}\"", tunnelId,
						clientId));
			}
		}
	}

	/**
	 * Judges the outcome of one connect attempt for one tunnel id and either completes the shared
	 * promise, moves on to the next id, or schedules a reconnect.
	 */
	class HandshakeListener implements ChannelFutureListener {

		private final String tunnelId;
		private final Iterator<String> tunnelIdsIterator;
		private final boolean isInitialConnect;

		HandshakeListener(String tunnelId, Iterator<String> tunnelIdsIterator, boolean isInitialConnect) {
			this.tunnelId = tunnelId;
			this.tunnelIdsIterator = tunnelIdsIterator;
			this.isInitialConnect = isInitialConnect;
		}

		@Override
		public void operationComplete(ChannelFuture future) throws Exception {
			Channel channel = future.channel();
			if (future.isSuccess()) {
				handleHandshakeSucceeded(channel);
				log.info("Successfully established tunnel channel to notification service: " + channel);
				// Reading on the channel is turned on only after it has been registered and the
				// promise completed.
				channel.config().setAutoRead(true);
				if (log.isTraceEnabled()) {
					log.trace(String.format("Enabled reading from channel %s for tunnel ID: %s",
							channel, tunnelId));
				}
			} else {
				log.error("Unable to handshake with notification server " + endpoint.getNotificationAddress(), future.cause());
				handleHandshakeFailed(future);
			}
		}

		/**
		 * If registration throws, the later steps are skipped and the promise is not completed.
		 * Resetting the scheduler lets the attempt count start over after a working connection.
		 * setSuccess comes last, so subscribe listeners run with the state already CONNECTED.
		 */
		private void handleHandshakeSucceeded(Channel channel) throws TunnelRegistrationException {
			notificationContext.getTunnelRegistry().registerTunnelChannel(tunnelId, clientId, channel);
			reconnectScheduler.reset();
			attachReconnectHandler(channel);
			notificationTunnelInfo.updateState(NotificationTunnelInformation.State.CONNECTED);
			connectPromise.setSuccess();
		}

		private void attachReconnectHandler(Channel channel) {
			if (log.isDebugEnabled()) {
				log.debug("Adding reconnection handler in the pipeline");
			}
			// Named so that disconnect can find and remove it; any later loss of the channel
			// schedules a reconnect attempt.
			channel.pipeline().addLast(RECONNECT_HANDLER_NAME, new ChannelInboundHandlerAdapter() {
				@Override
				public void channelInactive(ChannelHandlerContext ctx) throws Exception {
					scheduleReconnectAttempt();
					super.channelInactive(ctx);
				}
			});
		}

		/**
		 * Example for an initial connect with ids a, b, c: if a fails with an SSLException, b is
		 * tried on the same promise; if b then fails with a SocketException, c is skipped, the
		 * state becomes CONNECT_FAILED and the promise fails. A failed reconnect never tries other
		 * ids and only schedules another attempt.
		 */
		private void handleHandshakeFailed(ChannelFuture future) throws Exception {
			if (isInitialConnect) {
				if (tunnelIdsIterator.hasNext() && !(future.cause() instanceof SocketException)) {
					connectUsingNextTunnelId(tunnelIdsIterator, true, false);
				} else {
					notificationTunnelInfo.updateState(NotificationTunnelInformation.State.CONNECT_FAILED, future.cause());
					connectPromise.setFailure(future.cause());
					disconnectiNotificationClientChannels();
				}
			} else {
				// After an SSL failure the next attempt gets the notification host and port as an
				// unresolved address; any other failure clears it.
				if (isPossibleRemoteIpChange(future)) {
					InetSocketAddress notificationTunnelServer = endpoint.getNotificationAddress();
					unresolvedTunnelServerAddress = InetSocketAddress.createUnresolved(notificationTunnelServer.getHostName(),
							notificationTunnelServer.getPort());
				} else {
					unresolvedTunnelServerAddress = null;
				}
				scheduleReconnectAttempt();
			}
		}

		private boolean isPossibleRemoteIpChange(ChannelFuture future) {
			return future.cause() instanceof SSLException;
		}

		/**
		 * Once the scheduler refuses because the maximum attempts are used up, the state becomes
		 * RECONNECT_FAILED and no further attempt is scheduled from here. The full stack trace is
		 * logged only at debug level.
		 */
		private void scheduleReconnectAttempt() {
			try {
				reconnectScheduler.schedule();
				notificationTunnelInfo.updateState(NotificationTunnelInformation.State.RECONNECTING);
			} catch (MaxReconnectAttemptsExceededException e) {
				if (log.isDebugEnabled()) {
					log.debug(e.getMessage(), e);
				} else {
					log.error(String.format("%s: %s", e.getClass().getSimpleName(), e.getMessage()));
				}
				notificationTunnelInfo.updateState(NotificationTunnelInformation.State.RECONNECT_FAILED);
			}
		}
	}
	
	/**
	 * Bound to the channel it was created for and forwards every change the provider reports, for
	 * any tunnel id, over that channel.
	 */
	private class DefaultOnPremiseInformationListener implements OnPremiseInformationListener {

		private final Channel channel;

		public DefaultOnPremiseInformationListener(Channel channel) {
			this.channel = channel;
		}

		@Override
		public void onPremiseInformationChanged(OnPremiseInformationChangedEvent event) {
			OnPremiseInformation information = event.getOnPremiseInformation();
			String tunnelId = event.getTunnelId();			
			sendOnPremiseInfo(tunnelId, information, channel);
		}
	}
	
	/**
	 * The provider is looked up once in the service registry and cached for later calls.
	 */
	private OnPremiseInformationProvider getOnPremiseInfoProvider() {
		if (onPremiseInfoProvider == null) {
			onPremiseInfoProvider = (OnPremiseInformationProvider) notificationContext.getServiceRegistry().
					getService(OnPremiseInformationProvider.class);
		}
		return onPremiseInfoProvider;
	}
	
}
