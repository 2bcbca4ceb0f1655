/*
 * Carries out a connection's protocol upgrade over the tunnel as a sequence of packets. upgrade
 * first fires an upgrade packet as a tunnel event and waits on that event's promise, then writes a
 * prepare packet; newListener ties upgradePromise to that write. Afterwards upgradeSucceeded
 * writes a trigger packet, or upgradeFailed writes an error packet with code 500. Each step
 * reports failures, whether thrown or asynchronous, through the promise it is given rather than by
 * throwing.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.TunnelException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.MessagePacketEvent;
import com.sap.core.connectivity.spi.protocol.MessagePacketFactory;
import com.sap.core.connectivity.spi.upgrade.UpgradeInboundChannelHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.Promise;

import java.text.MessageFormat;

/**
 * Upgrade channel handler that exchanges the upgrade messages over the tunnel.
 * 
 * 
 */
public class UpgradeProtocolChannelHandler extends UpgradeInboundChannelHandler {

	/**
	 * Used when the failure carries no message; {0} receives the exception class.
	 */
	private static final String DEFAULT_ERROR_MESSAGE = "Unable to upgrade connection because of {0}";

	private final ProcessingContext context;
	private final int connectionId;

	public UpgradeProtocolChannelHandler(final ProcessingContext context, final int connectionId) {
		this.context = context;
		this.connectionId = connectionId;
	}

	@Override
	protected boolean isUpgradeError(Throwable error) {
		// Tunnel failures count as upgrade errors in addition to those the superclass recognises.
		return super.isUpgradeError(error) || error instanceof TunnelException;
	}

	@Override
	protected void upgrade(final Channel channel, final ConnectionProtocol protocol,
			final Promise<Void> upgradePromise) {
		try {
			// The prepare step waits on this promise, so it only follows once the upgrade packet's
			// event has completed.
			final Promise<Void> packetPromise = newPromise();
			final MessagePacket packet = createUpgradeConnectionPacket(protocol);
			tunnel().fireEvent(new MessagePacketEvent() {
	
				@Override
				public MessagePacket messagePacket() {
					return packet;
				}
	
				@Override
				public Promise<Void> promise() {
					return packetPromise;
				}
	
			});
			// Exceptions inside this listener cannot reach the caller of upgrade, so both branches
			// report through upgradePromise.
			packetPromise.addListener(new GenericFutureListener<Future<Void>>() {
	
				@Override
				public void operationComplete(Future<Void> result) {
					if (result.isSuccess()) {
						try {
							final ChannelFuture future = sendPrepareUpgradeConnectionPacket(protocol);
							future.addListener(newListener(upgradePromise));
						} catch (Exception error) {
							upgradePromise.setFailure(error);
						}
					} else {
						// If the upgrade-packet step failed, the prepare packet is never sent.
						upgradePromise.setFailure(result.cause());
					}
				}
	
			});
		} catch (Exception error) {
			// Covers synchronous failures such as building the packet or firing the event; in that
			// case the listener is never registered.
			upgradePromise.setFailure(error);
		}
	}
	
	@Override
	protected void upgradeSucceeded(final Channel channel, final ConnectionProtocol protocol,
			final Promise<Void> scheduledPromise) {
		try {
			// The write completes asynchronously and scheduledPromise follows it through
			// newListener, while a thrown NoChannelsAvailableException fails the promise at once.
			ChannelFuture future = sendTriggerUpgradeConnectionPacket();
			future.addListener(newListener(scheduledPromise));
		} catch (Exception ex) {
			scheduledPromise.setFailure(ex);
		}
	}

	@Override
	protected void upgradeFailed(final Channel channel, final Throwable error,
			final Promise<Void> scheduledPromise) {
		try {
			final ChannelFuture future = sendUpgradeConnectionErrorPacket(error);
			future.addListener(newListener(scheduledPromise));
		} catch (Exception ex) {
			scheduledPromise.setFailure(ex);
		}
	}

	private ChannelFuture sendPrepareUpgradeConnectionPacket(ConnectionProtocol protocol) throws NoChannelsAvailableException {
		MessagePacket packet = createPrepareUpgradeConnectionPacket(protocol);
		return tunnel().write(packet);
	}

	private ChannelFuture sendTriggerUpgradeConnectionPacket() throws NoChannelsAvailableException {
		MessagePacket packet = createTriggerUpgradeConnectionPacket();
		return tunnel().write(packet);
	}

	private ChannelFuture sendUpgradeConnectionErrorPacket(Throwable error) throws NoChannelsAvailableException {
		MessagePacket packet = createUpgradeConnectionErrorPacket(error);
		return tunnel().write(packet);
	}

	private MessagePacket createUpgradeConnectionPacket(ConnectionProtocol protocol) {
		MessagePacketFactory packetFactory = context.getMessagePacketFactory();
		return packetFactory.createUpgradeConnectionPacket(connectionId, protocol);
	}

	private MessagePacket createPrepareUpgradeConnectionPacket(ConnectionProtocol protocol) {
		MessagePacketFactory packetFactory = context.getMessagePacketFactory();
		return packetFactory.createPrepareUpgradeConnectionPacket(connectionId, protocol);
	}

	private MessagePacket createTriggerUpgradeConnectionPacket() {
		MessagePacketFactory packetFactory = context.getMessagePacketFactory();
		return packetFactory.createTriggerUpgradeConnectionPacket(connectionId);
	}

	private MessagePacket createUpgradeConnectionErrorPacket(Throwable error) {
		MessagePacketFactory packetFactory = context.getMessagePacketFactory();
		// Error packets always carry code 500 and the text from errorMessage.
		return packetFactory.createErrorPacket(connectionId, 500, errorMessage(error));
	}

	/**
	 * Example: new IllegalStateException() has a null message, so the text becomes "Unable to
	 * upgrade connection because of class java.lang.IllegalStateException".
	 */
	private static String errorMessage(Throwable error) {
		String message = error.getMessage();
		if (message == null || message.isEmpty()) {
			message = MessageFormat.format(DEFAULT_ERROR_MESSAGE, error.getClass());
		}
		return message;
	}

	/**
	 * Read from the context on each send rather than cached.
	 */
	private Tunnel tunnel() {
		return context.getTunnel();
	}

}
