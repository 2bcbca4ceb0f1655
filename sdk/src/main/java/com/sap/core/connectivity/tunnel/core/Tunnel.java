/*
 * Groups the Netty channels of one tunnel, spreads connection ids over them and carries
 * request/response exchanges through them. Channels join and leave under the lock of
 * tunnelChannels, which also guards the round-robin cursor, while channelSubscriptions maps each
 * connection id to the channel it was given and remove hands back the ids that lost their channel.
 * Every outgoing message passes through writeToChannel, which retains it before writeAndFlush and,
 * with trace logging on, logs the outcome. writeRequest registers a TunnelRequestFuture under the
 * packet's requestId; responseReceived completes it and a completion listener drops the entry. The
 * tracing-configuration listener added in the constructor stays registered until dispose is
 * called.
 */
package com.sap.core.connectivity.tunnel.core;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.management.TracingConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TracingConfigurationChangeEvent;
import com.sap.core.connectivity.tunnel.api.management.TracingConfigurationChangeListener;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.context.PayloadTracerEvent;
import com.sap.core.connectivity.tunnel.core.timeout.FutureTimeout;
import com.sap.core.connectivity.tunnel.core.timeout.FutureTimeoutListener;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;
import com.sap.core.connectivity.tunnel.core.util.SCCVersion;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelPipeline;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.GenericFutureListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Natural order is by tunnel id alone, which the constructor guarantees is non-null.
 */
public class Tunnel implements Comparable<Tunnel> {

	private static final Logger log = Logger.getLogger(Tunnel.class);

	private final String clientId;
	private final String tunnelId;
	private final TracingConfiguration tracingConfiguration;

	/**
	 * List order matters: index 0 is the channel used by write and the one-argument writeRequest,
	 * and indices drive the round-robin subscribe. Iteration is always done inside synchronized
	 * (tunnelChannels), as a synchronized list requires for iterators.
	 */
	private final List<Channel> tunnelChannels = Collections.synchronizedList(new ArrayList<Channel>());
	/**
	 * Kept in step with tunnelChannels under the same lock; holds the time each channel was added,
	 * read by getCreationDate.
	 */
	private final Map<Channel, Date> creationDates = new ConcurrentHashMap<>();

	/**
	 * Connection id to assigned channel; filled by both subscribe methods and emptied by
	 * unsubscribe and remove.
	 */
	private final Map<Integer, Channel> channelSubscriptions = new ConcurrentHashMap<Integer, Channel>();
	/**
	 * Pending requests keyed by requestId; each entry is dropped by a listener once its future
	 * completes in any way.
	 */
	private final Map<Integer, TunnelRequestFuture> requestFutures = new ConcurrentHashMap<Integer, TunnelRequestFuture>();

	/**
	 * Round-robin cursor, changed only under the tunnelChannels lock; it can point past the end
	 * after removals and is reset lazily by subscribe.
	 */
	private int currentChannel = 0;

	private final TraceConfigurationChangeListener configurationListener = new TraceConfigurationChangeListener();

	/**
	 * Both versions stay null until handleOpenTunnelHeader receives the matching header.
	 */
	private SCCVersion masterVersion;
	private SCCVersion shadowVersion;

	/**
	 * A null context fails with NullPointerException; clientId may be null. The tunnel registers
	 * itself with the tracing configuration, so dispose must be called to unregister it.
	 */
	public Tunnel(String tunnelId, String clientId, ConnectivityContext context) {
		if (tunnelId == null) {
			throw new IllegalArgumentException("Always use a non-null tunnel ID when creating a tunnel");
		}
		this.tunnelId = tunnelId;
		this.clientId = clientId;

		this.tracingConfiguration = context.getServiceRegistry().getService(TracingConfiguration.class);
		this.tracingConfiguration.addListener(configurationListener);
	}

	public String getId() {
		return tunnelId;
	}

	public void add(Channel channel) {
		if (channel == null) {
			throw new IllegalArgumentException("You can only add a valid channel");
		}

		// Checking the tracing flag and adding under the list lock means an enable or disable loop
		// over the channels runs entirely before or after this channel joins.
		synchronized (tunnelChannels) {
			if (tracingConfiguration.isTracingEnabled(tunnelId)) {
				enableTracing(channel);
			}
			tunnelChannels.add(channel);
			creationDates.put(channel, new Date());
		}
	}

	/**
	 * Returns the connection ids whose subscription pointed at this channel, so the caller can
	 * deal with them; removing an unknown channel just returns the ids still mapped to it, usually
	 * none. The cursor is not adjusted, so the next subscribe may pick a different channel than
	 * before.
	 */
	public List<Integer> remove(Channel channel) {
		if (channel == null) {
			throw new IllegalArgumentException("You can only remove a valid channel");
		}

		synchronized (tunnelChannels) {
			tunnelChannels.remove(channel);
			creationDates.remove(channel);
		}

		// remove all entries in channelSubscriptions with the respective
		// channel

		Iterator<Map.Entry<Integer, Channel>> subscriptionsIterator = channelSubscriptions.entrySet().iterator();
		List<Integer> removedSubscriptions = new ArrayList<Integer>();
		while (subscriptionsIterator.hasNext()) {
			Map.Entry<Integer, Channel> channelEntry = subscriptionsIterator.next();
			if (channelEntry.getValue().equals(channel)) {
				subscriptionsIterator.remove();
				removedSubscriptions.add(channelEntry.getKey());
			}
		}

		return removedSubscriptions;

	}

	public int getChannelCount() {
		return tunnelChannels.size();
	}

	/**
	 * Round-robin assignment: with 3 channels and cursor 2, channel 2 is chosen and the cursor
	 * becomes 3; the next call resets it to 0 and picks channel 0. An existing subscription for
	 * the same id is silently replaced.
	 */
	public Channel subscribe(int connectionId) throws NoChannelsAvailableException {
		synchronized (tunnelChannels) {

			if (tunnelChannels.size() == 0) {
				throw new NoChannelsAvailableException();
			}
			// Covers channels removed since the last call, e.g. cursor 2 with only 2 channels left
			// restarts at 0.
			if (currentChannel > tunnelChannels.size() - 1) {
				currentChannel = 0;
			}

			Channel channel = tunnelChannels.get(currentChannel);
			channelSubscriptions.put(connectionId, channel);
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format("Subscribed connection with id: {0} to tunnel channel {1}. Tunnel id: \"{2}\"",
						ChannelUtil.formatConnectionId(connectionId), channel, tunnelId));
			}
			if (log.isTraceEnabled()) {
				log.trace(toString());
			}
			currentChannel++;
			return channel;
		}

	}

	/**
	 * Pins the connection to the channel whose stored ConnectionId equals tunnelChannelId, without
	 * moving the round-robin cursor. The channel lookup comes first, so an unknown channel id
	 * reports NoChannelsAvailableException even if the connection is already subscribed.
	 */
	public Channel subscribe(int connectionId, int tunnelChannelId) throws NoChannelsAvailableException {

		Channel selectedChannel = null;

		synchronized (tunnelChannels) {
			for (Channel channel : tunnelChannels) {
				if (ConnectionId.get(channel).intValue() == tunnelChannelId) {
					selectedChannel = channel;
					break;
				}
			}
		}

		if (selectedChannel == null) {
			throw new NoChannelsAvailableException("Unable to find tunnel channel with id: "
					+ ChannelUtil.formatConnectionId(tunnelChannelId));
		}

		// Unlike the round-robin variant, this one refuses to rebind a connection that already has
		// a channel.
		if (channelSubscriptions.containsKey(connectionId)) {
			throw new IllegalStateException("Channel already subscribed");
		}

		channelSubscriptions.put(connectionId, selectedChannel);
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Subscribed connection with id: {0} to tunnel channel {1}",
					ChannelUtil.formatConnectionId(connectionId), selectedChannel));
		}
		return selectedChannel;
	}

	/**
	 * Unsubscribing an id that has no subscription changes nothing apart from the debug log.
	 */
	public void unsubscribe(int connectionId) {
		channelSubscriptions.remove(connectionId);
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Unsubscribed connection with id: {0}", ChannelUtil.formatConnectionId(connectionId)));
		}
	}

	public Channel getSubscribedChannel(int connectionId) {
		return channelSubscriptions.get(connectionId);
	}

	/**
	 * Returns null when the connection has no channel, so callers must handle a null future.
	 */
	public ChannelFuture writeToSubscribedChannel(int connectionId, MessagePacket message) {
		Channel channel = channelSubscriptions.get(connectionId);
		if (channel == null) {
			if (log.isDebugEnabled()) {
				log.debug("Discarding package as there is no subscribed channel for connection id: " + ChannelUtil.formatConnectionId(connectionId));
			}
			// The call inside assert runs only when assertions are enabled; otherwise the packet
			// is dropped with just the debug log.
			assert AssertionUtil.propagateException(new IllegalStateException("Discarding package as there is no subscribed channel for connectionId: "
					+ ChannelUtil.formatConnectionId(connectionId)));
			return null;
		} else {
			return writeToChannel(channel, message);
		}
	}

	/**
	 * Always uses the first channel in list order, not the round-robin choice.
	 */
	public ChannelFuture write(MessagePacket message) throws NoChannelsAvailableException {
		return writeToChannel(firstChannel(), message);
	}

	public TunnelRequestFuture writeRequest(MessagePacket request) throws NoChannelsAvailableException {
		return writeRequest(firstChannel(), request);
	}

	private Channel firstChannel() throws NoChannelsAvailableException {
		synchronized (tunnelChannels) {
			if (tunnelChannels.size() == 0) {
				throw new NoChannelsAvailableException();
			}
			return tunnelChannels.get(0);
		}
	}

	/**
	 * The request packet must carry a decimal requestId property. The write is issued before the
	 * id is parsed, so a non-numeric id throws NumberFormatException after the packet was already
	 * handed to the channel.
	 */
	public TunnelRequestFuture writeRequest(Channel channel, MessagePacket request) {
		String requestIdString = request.getProperty("requestId");
		if (requestIdString == null) {
			throw new IllegalArgumentException("No request id found in request packet");
		}

		ChannelFuture tunnelWriteFuture = writeToChannel(channel, request);
		int requestId = Integer.parseInt(requestIdString);

		TunnelRequestFuture requestFuture = new TunnelRequestFuture(tunnelWriteFuture, tunnelId, requestId);
		// A second request with the same id replaces the earlier map entry.
		requestFutures.put(requestId, requestFuture);
		requestFuture.addListener(new GenericFutureListener<TunnelRequestFuture>() {
			@Override
			public void operationComplete(TunnelRequestFuture future) throws Exception {
				requestFutures.remove(future.requestId());
			}
		});

		return requestFuture;
	}

	/**
	 * Same as writeRequest, plus a timer: if the future is not done in time it is failed with
	 * TimeoutException. For example, a 5-second timeout gives timeoutNanos 5000000000, reported as
	 * 5000 milliseconds. tryFailure has no effect when the response or a failure already arrived.
	 */
	public TunnelRequestFuture writeRequest(Channel channel, MessagePacket request, long timeout, TimeUnit unit) {
		TunnelRequestFuture requestFuture = writeRequest(channel, request);

		FutureTimeout<TunnelRequestFuture> requestFutureTimeout = new FutureTimeout<>(requestFuture, timeout, unit);
		requestFutureTimeout.addListener(new FutureTimeoutListener<TunnelRequestFuture>() {
			@Override
			public void operationTimedOut(TunnelRequestFuture tunnelRequestFuture, long timeoutNanos) {
				String timeoutMessage = MessageFormat.format("Tunnel request through tunnel with id {0} timed out after {1} milliseconds", tunnelRequestFuture.tunnelId(), TimeUnit.NANOSECONDS.toMillis(timeoutNanos));

				tunnelRequestFuture.tryFailure(new TimeoutException(timeoutMessage));
			}
		});

		return requestFuture;
	}

	/**
	 * Needs a prior subscription for connectionId; there is no fallback to another channel.
	 */
	public TunnelRequestFuture sendRequest(int connectionId, MessagePacket request, long timeout, TimeUnit unit) throws NoChannelsAvailableException {
		Channel channel = getSubscribedChannel(connectionId);

		if (channel != null) {
			return writeRequest(channel, request, timeout, unit);
		} else {
			throw new NoChannelsAvailableException("No channel subscribed to connection with id " + connectionId);
		}
	}

	/**
	 * A response is discarded when no future is registered for the id (never sent, already
	 * completed or timed out) or when the future was already done.
	 */
	public void responseReceived(int responseId, MessagePacket response) {
		TunnelRequestFuture future = requestFutures.get(responseId);
		if ((future == null) || (!future.trySucess(response))) {
			log.debug("Discarding synchronous response with id '" + responseId + "'");
		}
	}

	/**
	 * The returned write futures are ignored; writeToChannel retains the message once per channel,
	 * so the same packet can be sent to each one.
	 */
	public void broadcast(MessagePacket message) {
		synchronized (tunnelChannels) {
			for (Channel channel : tunnelChannels) {
				writeToChannel(channel, message);
			}
		}
	}

	/**
	 * Only unregisters the tracing listener; channels stay open, and closeAllChannels closes them.
	 */
	public void dispose() {
		tracingConfiguration.removeListener(configurationListener);
	}

	/**
	 * A copy taken under the lock, so callers can iterate it while channels are added or removed.
	 */
	public List<Channel> getChannels() {
		List<Channel> channels = new ArrayList<>();
		synchronized (tunnelChannels) {
			for (Channel tc : tunnelChannels) {
				channels.add(tc);
			}
		}
		return Collections.unmodifiableList(channels);
	}

	public boolean containsChannel(Channel channel) {
		return tunnelChannels.contains(channel);
	}


	public String getClientId() {
		return clientId;
	}

	/**
	 * 
	 * @return the earliest creation date from all channels associated with this tunnel
	 */
	public Date getCreationDate() {
		// Starts from the current time, so with no channels the result is now; with channels added
		// 5 and 2 minutes ago, the older date is returned.
		Date creationDate = new Date();
		for (Date channelCreationDate : creationDates.values()) {
			if (channelCreationDate.before(creationDate)) {
				creationDate = channelCreationDate;
			}
		}

		return creationDate;
	}

	public SCCVersion getMasterAgentVersion() {
		return masterVersion;
	}

	public SCCVersion getShadowAgentVersion() {
		return shadowVersion;
	}

	/**
	 * Other header names are ignored; an unparsable version is logged and the previous value is
	 * kept.
	 */
	public void handleOpenTunnelHeader(String name, String value) {
		try {
			if ("masterVersion".equals(name)) {
				masterVersion = new SCCVersion(value);
			} else if ("shadowVersion".equals(name)) {
				shadowVersion = new SCCVersion(value);
			}
		} catch (IllegalArgumentException iae) {
			log.error("Failed to parse SCC version header", iae);
		}
	}

	/**
	 * Netty releases a reference-counted message once it has been written, so the retain keeps the
	 * caller's own reference valid and lets one packet go to several channels. traceEnabled is
	 * read once, so the completion listener is attached only if trace logging was on when the
	 * write began.
	 */
	private ChannelFuture writeToChannel(Channel channel, final MessagePacket message) {
		boolean traceEnabled = log.isTraceEnabled();

		final boolean isPayload = (message instanceof PayloadMessagePacket);

		if (traceEnabled) {
			if (isPayload) {
				PayloadMessagePacket payloadPacket = (PayloadMessagePacket) message;
				// The payload size is the writer index of its buffer, i.e. the number of bytes
				// written into it.
				log.trace(MessageFormat.format("Will send message of type {0} with size {1} over tunnel channel {2}. Tunnel id: \"{3}\"", payloadPacket.getType(),
						payloadPacket.getPayload().writerIndex(), channel, tunnelId));
			} else {
				log.trace(MessageFormat.format("Will send message of type {0} over tunnel channel {1}. Tunnel id: \"{2}\"", message.getType(), channel, tunnelId));
			}
		}

		ReferenceCountUtil.retain(message);
		ChannelFuture writeAndFlushFuture = channel.writeAndFlush(message);

		if (traceEnabled) {
			// This listener only logs; success or failure is otherwise reported only through the
			// returned future.
			writeAndFlushFuture.addListener(new ChannelFutureListener() {

				@Override
				public void operationComplete(ChannelFuture future) throws Exception {
					Channel futureChannel = future.channel();
					if (future.isSuccess()) {
						if (isPayload) {
							PayloadMessagePacket payloadPacket = (PayloadMessagePacket) message;
							log.trace(MessageFormat.format("Sent message of type {0} with payload size {1} over tunnel channel {2}. Tunnel id: \"{3}\"", payloadPacket.getType(),
									payloadPacket.getPayload().writerIndex(), futureChannel, tunnelId));
						} else {
							log.trace(MessageFormat.format("Sent message of type {0} over tunnel channel {1}. Tunnel id: \"{2}\"", message.getType(), futureChannel, tunnelId));
						}
					} else {
						// A write can fail without a cause object, for example when it is
						// cancelled.
						Object cause = (future.cause() != null) ? future.cause() : "not available";
						String failureReason = "FAILED";
						if (future.isCancelled()) {
							failureReason = "CANCELED";
						}

						if (isPayload) {
							PayloadMessagePacket payloadPacket = (PayloadMessagePacket) message;
							log.error(MessageFormat.format("Write operation {0} for message of type {1} with payload size {2} over tunnel channel {3}. Tunnel id: \"{4}\". Cause: {5}", failureReason,
									payloadPacket.getType(), payloadPacket.getPayload().writerIndex(), futureChannel, tunnelId, cause));
						} else {
							log.error(MessageFormat.format("Write operation {0} for message of type {1} over tunnel channel {2}. Tunnel id: \"{3}\". Cause: {4}", failureReason, message.getType(),
									futureChannel, tunnelId, cause));
						}
					}
				}
			});
		}

		return writeAndFlushFuture;
	}

	/**
	 * Fires an ENABLE user event carrying this tunnel id down each channel pipeline, for whatever
	 * handlers there react to payload tracing.
	 */
	private void enableTracing() {
		synchronized (tunnelChannels) {
			for (Channel channel : tunnelChannels) {
				enableTracing(channel);
			}
		}
	}

	private void enableTracing(Channel channel) {
		// pass event to all with payload tracing registered
		ChannelPipeline pipeline = channel.pipeline();
		pipeline.fireUserEventTriggered(new PayloadTracerEvent(PayloadTracerEvent.Action.ENABLE, tunnelId));
	}

	private void disableTracing() {
		synchronized (tunnelChannels) {
			for (Channel channel : tunnelChannels) {
				disableTracing(channel);
			}
		}
	}

	private void disableTracing(Channel channel) {
		// pass event to all with payload tracing registered
		ChannelPipeline pipeline = channel.pipeline();
		// The DISABLE event carries no tunnel id, unlike ENABLE.
		pipeline.fireUserEventTriggered(new PayloadTracerEvent(PayloadTracerEvent.Action.DISABLE));
	}

	/**
	 * An event with a null tunnel id applies to every tunnel. The current setting is re-read from
	 * the configuration rather than taken from the event.
	 */
	private class TraceConfigurationChangeListener implements TracingConfigurationChangeListener {

		@Override
		public void configurationChanged(TracingConfigurationChangeEvent event) {
			if ((event.getTunnelId() == null) || (tunnelId.equals(event.getTunnelId()))) {
				if (tracingConfiguration.isTracingEnabled(tunnelId)) {
					enableTracing();
				} else {
					disableTracing();
				}
			}
		}

	}

	@Override
	public int compareTo(Tunnel other) {
		// A null argument throws NullPointerException.
		return this.tunnelId.compareTo(other.tunnelId);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("Tunnel [");
		// Includes the default Object string, which tells apart two Tunnel instances with the same
		// ids.
		sb.append(String.format(" objectID [%s]", super.toString()));
		sb.append(String.format("; clientID [%s]", this.clientId));
		sb.append(String.format("; tunnelID [%s]", this.tunnelId));
		sb.append(String.format("; currentChannel [%s]", this.currentChannel));
		
		sb.append(String.format("; tunnelChannels [%s]", this.tunnelChannels));
		sb.append(String.format("; channelSubscriptions [%s]", this.channelSubscriptions));
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * Closing does not remove channels from tunnelChannels or drop their subscriptions here; that
	 * happens through remove.
	 */
	public void closeAllChannels() {
		synchronized (tunnelChannels) {
			for (Channel channel : tunnelChannels) {
				ChannelUtil.close(channel);
			}
		}
	}
}
