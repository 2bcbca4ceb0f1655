/*
 * Keeps byte counters per tunnel and per connection within it. A static map holds one statistics
 * object per tunnel id, and each object has a map of per-connection records. Adding bytes to a
 * connection record also adds them to its tunnel's totals, because the record is an inner class
 * that reaches the enclosing object's counters. Entries are created on demand and removed only
 * through the release methods, and releasing connections leaves the tunnel totals unchanged.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding;

import com.sap.core.connectivity.spi.processing.TargetHost;
import com.sap.core.connectivity.spi.statistics.AbstractConnectionStatistics;
import com.sap.core.connectivity.spi.statistics.ConnectionStatistics;
import com.sap.core.connectivity.spi.statistics.ServiceChannelStatistics;
import com.sap.core.connectivity.spi.util.ChannelUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DefaultServiceChannelStatistics implements ServiceChannelStatistics {
	
	/**
	 * Process-wide registry; an entry stays until releaseStatistics removes it.
	 */
	private final static ConcurrentHashMap<String,  DefaultServiceChannelStatistics> SERVICE_CHANNEL_STATISTICS = new ConcurrentHashMap<String, DefaultServiceChannelStatistics>();
	
	private final ConcurrentHashMap<Integer, ServiceChannelConnectionStatistics> connectionStatistics = new ConcurrentHashMap<>();
	private final AtomicLong totalReceivedBytes = new AtomicLong();
    private final AtomicLong totalSentBytes = new AtomicLong();
    
    private final String tunnelId;

	private DefaultServiceChannelStatistics(String tunnelId) {
		this.tunnelId = tunnelId;
	}
	
	static DefaultServiceChannelStatistics getOrCreateStatistics(String tunnelId) {
		// computeIfAbsent creates at most one object per tunnel id, even under concurrent calls.
		// The lambda's argument is the same key and is not used.
		return SERVICE_CHANNEL_STATISTICS.computeIfAbsent(tunnelId, (statistics) -> new DefaultServiceChannelStatistics(tunnelId));
	}
	
	public final ServiceChannelConnectionStatistics getOrCreateConnectionStatistics(int connectionId) {
		// A new record is built on every call but kept only if none exists for the id. If two
		// threads race, both get the record that won putIfAbsent.
		final ServiceChannelConnectionStatistics statistics = new ServiceChannelConnectionStatistics(connectionId);
		ServiceChannelConnectionStatistics currentStatistics = connectionStatistics.putIfAbsent(connectionId, statistics);
		if(currentStatistics != null) {
			return currentStatistics;
		} else {
			return statistics;
		}
	}

	@Override
	public ConnectionStatistics connectionStatistics(int connectionId) {
		// Returns null for an unknown or released connection id.
		return connectionStatistics.get(connectionId);
	}

	@Override
	public Collection<ConnectionStatistics> allConnectionStatistics() {
		// A read-only view backed by the map, so it reflects connections added or released after
		// the call.
		return Collections.unmodifiableCollection(connectionStatistics.values());
	}

	@Override
	public int connectionCount() {
		return connectionStatistics.size();
	}

	@Override
	public long receivedBytes() {
		return totalReceivedBytes.get();
	}

	@Override
	public long sentBytes() {
		return totalSentBytes.get();
	}
    
	@Override
	public String tunnelId() {
		return tunnelId;
	}

	public void releaseConnectionStatistics(int connectionId) {
		// The tunnel totals keep the bytes of the removed connection.
		connectionStatistics.remove(connectionId);
	}

	public void releaseAllConnectionStatistics() {
		connectionStatistics.clear();
	}
	
    public static ServiceChannelStatistics getStatistics(String tunnelId) {
		return SERVICE_CHANNEL_STATISTICS.get(tunnelId);
	}

	public static void releaseStatistics(String tunnelId) {
		// Callers still holding the object can keep using it, but getOrCreateStatistics will then
		// build a new one with zero totals.
		SERVICE_CHANNEL_STATISTICS.remove(tunnelId);
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder("Service channel statistics - ");
		builder.append("tunnelId: " + tunnelId );
		builder.append(", connectionCount: " + connectionCount()); 
		// AtomicLong's toString gives its current value.
		builder.append(", receivedBytes: " + totalReceivedBytes);
		builder.append(", sentBytes: " + totalSentBytes);
		return builder.toString();
	}
	
	public final class ServiceChannelConnectionStatistics extends AbstractConnectionStatistics {
		
		private ServiceChannelConnectionStatistics(int connectionId) {
			super(connectionId);
		}
		
		/**
		 * Only the id and byte counts are tracked here: target host, application name and type
		 * return null, and both times return 0.
		 */
		@Override
		public TargetHost targetHost() {
			return null;
		}

		@Override
		public String tunnelId() {
			return DefaultServiceChannelStatistics.this.tunnelId;
		}

		@Override
		public String applicationName() {
			return null;
		}

		@Override
		public String applicationType() {
			return null;
		}

		@Override
		public long openConnectionTime() {
			return 0;
		}

		@Override
		public long executionTime() {
			return 0;
		}
		
		@Override
		public final void addSentBytes(long numBytes) {
			// Also added to the tunnel's running total, so each total is the sum of bytes added
			// through all of this tunnel's records, including released ones.
			super.addSentBytes(numBytes);
			totalSentBytes.addAndGet(numBytes);
		}
		
		@Override
		public final void addReceivedBytes(long numBytes) {
			super.addReceivedBytes(numBytes);
			totalReceivedBytes.addAndGet(numBytes);
		}
		
		@Override
		public String toString() {
			 StringBuilder builder = new StringBuilder("Service channel connection statistics - ");
			 builder.append("connectionId: " + ChannelUtil.formatConnectionId(connectionId()));
			 builder.append(", receivedBytes: " + receivedBytes());
			 builder.append(", sentBytes: " + sentBytes());
			 return builder.toString();
		}
		
	}
	
}
