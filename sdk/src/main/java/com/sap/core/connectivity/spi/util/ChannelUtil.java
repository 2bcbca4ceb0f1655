package com.sap.core.connectivity.spi.util;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Utility methods for using netty channels.
 */
public class ChannelUtil {

	private static final Logger log = Logger.getLogger(ChannelUtil.class);

	private ChannelUtil() {
	}

	/**
	 * Closes the channel if it is active. Ensures that any pending write operations are flushed before the channel is closed.
	 *
	 * @param channel a channel to be closed
	 */
	public static void close(Channel channel) {
		if (channel.isActive()) {
			if (log.isTraceEnabled()) {
				log.trace("Closing channel " + channel);
			}
			// Writing an empty buffer and closing once that write completes lets every write
			// queued before it flush first; an inactive channel is left as is.
			channel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
		}
	}

	/**
	 * Closes the channel immediately ignoring the status of any active pending write operations.
	 *
	 * @param channel a channel to be closed
	 */
	public static void closeImmediately(Channel channel) {
		if (log.isTraceEnabled()) {
			log.trace("Closing channel immediately " + channel);
		}
		// Closes whatever the channel state, so queued but unflushed writes may be lost.
		channel.close();
	}

	/**
	 * Formats connection ID in a standardized format.
	 *
	 * @param connectionId a connection ID
	 */
	public static String formatConnectionId(int connectionId) {
		// use hexadecimal format and always use 8 digits
		return String.format("0x%08x", connectionId);
	}

	/**
	 * Prepares a summary of various channel state details
	 *
	 * @param channel a channel
	 * @return a {@link String} containing a summary of the passed channel state details
	 */
	public static String getChannelStateDetails(Channel channel) {
		// MessageFormat formats numeric arguments with the default locale, so 65536 bytes may
		// appear as 65,536.
		return MessageFormat.format("[id: {0} isOpen: {1}; isActive: {2}; isRegistered: {3}; isWritable: {4}; bytesBeforeWritable: {5}; bytesBeforeUnwritable: {6}; autoRead: {7}]",
				channel.id(),
				channel.isOpen(),
				channel.isActive(),
				channel.isRegistered(),
				channel.isWritable(),
				channel.bytesBeforeWritable(),
				channel.bytesBeforeUnwritable(),
				channel.config().isAutoRead());
	}
}
