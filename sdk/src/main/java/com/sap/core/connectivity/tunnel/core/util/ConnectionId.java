/*
 * Assigns each Netty channel an Integer id that is unique among open channels. get reads the id
 * from a channel attribute; on a miss, allocateAndSetId locks the channel, checks again, reserves
 * an id in the shared static map, stores it on the channel and registers a close listener that
 * frees the id.
 */
package com.sap.core.connectivity.tunnel.core.util;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.AttributeKey;

import java.util.concurrent.ConcurrentHashMap;

public class ConnectionId {

	private static final AttributeKey<Integer> CHANNEL_ID = AttributeKey
			.valueOf(ConnectionId.class.getName() + ".CHANNEL_ID");

	/**
	 * Ids currently in use across all channels; an entry lives from allocation until its channel
	 * closes.
	 */
	private static final ConcurrentHashMap<Integer, Channel> allIds = new ConcurrentHashMap<Integer, Channel>();

	public static Integer get(Channel channel) {
		Integer id = channel.attr(CHANNEL_ID).get();
		if (id != null) {
			return id;
		} else {
			return allocateAndSetId(channel);
		}
	}

	private static Integer allocateAndSetId(final Channel channel) {
		// Locking on the channel stops two threads from giving the same channel two ids, which
		// would leak one map entry.
		synchronized (channel) {
			// double-check
			Integer id = channel.attr(CHANNEL_ID).get();
			if (id != null) {
				return id;
			}

			id = allocateId(channel);
			channel.attr(CHANNEL_ID).set(id);

			// Releasing the id on close lets a later channel reuse it and keeps the map from
			// growing.
			channel.closeFuture().addListener(new ChannelFutureListener() {

				@Override
				public void operationComplete(ChannelFuture future)
						throws Exception {
					allIds.remove(future.channel().attr(CHANNEL_ID).get());
				}
			});

			return id;
		}
	}

	private static Integer allocateId(Channel channel) {
		// Starts at the hash code and probes upward; if 42 is taken, 43 is tried next. Past
		// Integer.MAX_VALUE the value wraps to negative.
		Integer id = Integer.valueOf(channel.hashCode());
		// putIfAbsent reserves the id atomically, so concurrent allocations for different channels
		// never share one.
		while (allIds.putIfAbsent(id, channel) != null) {
			id = Integer.valueOf(id.intValue() + 1);
		}
		return id;
	}
}
