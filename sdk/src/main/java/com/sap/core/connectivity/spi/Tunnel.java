package com.sap.core.connectivity.spi;

import com.sap.core.connectivity.spi.protocol.MessagePacket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * getChannel and write are documented as not thread-safe, so one instance must not be used from
 * several threads without the caller's own locking.
 */
public interface Tunnel {

	String getId();

	/**
	 * Returns a <code>Channel</code> object that can be used for transferring request data
	 * to the underlying tunnel.
	 * <p><b>NOTE:</b>
	 * This method is not thread-safe.
	 *
	 * @param clientChannelHashCode hashCode of the client channel
	 * @return a <code>Channel</code>. Never returns null.
	 * @throws NoChannelsAvailableException if no channels are available
	 */
	Channel getChannel(int clientChannelHashCode) throws NoChannelsAvailableException;

	/**
	 * Writes a message to the underlying tunnel. <br>
	 * <p><b>Note:</b>
	 * This method is not thread-safe
	 *
	 * @param messagePacket message packet to send
	 * @return a <code>ChannelFuture</code> which is notified once the <code>MessagePacket</code>
	 * was successfully written. 
	 * @throws NoChannelsAvailableException if no channels are currently available
	 */
	ChannelFuture write(MessagePacket messagePacket) throws NoChannelsAvailableException;
}
