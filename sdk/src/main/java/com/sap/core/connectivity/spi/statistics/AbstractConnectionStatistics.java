/*
 * Adds a fixed connection id and a last-use timestamp to the byte counters in
 * AbstractStatisticsData. Each report of sent or received bytes updates the counter first and then
 * stamps the current time.
 */
package com.sap.core.connectivity.spi.statistics;

/**
 * Partial implementation for {@link ConnectionStatistics}
 * 
 */
public abstract class AbstractConnectionStatistics extends AbstractStatisticsData implements ConnectionStatistics {

	/**
	 * Stays 0 until the first bytes are reported.
	 */
	private long timeOfLastUse = 0L;

	protected final int connectionId;

	protected AbstractConnectionStatistics(int connectionId) {
		this.connectionId = connectionId;
	}

	@Override
	public int connectionId() {
		return connectionId;
	}

	@Override
	public long timeOfLastUse() {
		return timeOfLastUse;
	}

	@Override
	public void addSentBytes(long sentBytes) {
		super.addSentBytes(sentBytes);
		updateTimeOfLastUse();
	}

	@Override
	public void addReceivedBytes(long receivedBytes) {
		super.addReceivedBytes(receivedBytes);
		updateTimeOfLastUse();
	}

	private void updateTimeOfLastUse() {
		// Wall-clock milliseconds since the epoch, so changes to the system clock show up here.
		timeOfLastUse = System.currentTimeMillis();
	}

}
