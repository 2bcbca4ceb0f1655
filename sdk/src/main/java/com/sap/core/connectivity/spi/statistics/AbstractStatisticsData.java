package com.sap.core.connectivity.spi.statistics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes sent and received for one connection or request. The counters may be updated
 * from several threads.
 */
public abstract class AbstractStatisticsData {

	private final AtomicLong sentBytes = new AtomicLong();
	private final AtomicLong receivedBytes = new AtomicLong();

	public void addSentBytes(long sentBytes) {
		this.sentBytes.addAndGet(sentBytes);
	}

	public void addReceivedBytes(long receivedBytes) {
		this.receivedBytes.addAndGet(receivedBytes);
	}

	public long sentBytes() {
		return sentBytes.get();
	}

	public long receivedBytes() {
		return receivedBytes.get();
	}
}
