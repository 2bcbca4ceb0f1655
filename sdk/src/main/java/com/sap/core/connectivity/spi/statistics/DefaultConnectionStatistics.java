/*
 * Collects statistics for one connection and mirrors each update into a request-level writer.
 * Adding bytes or starting and stopping a timer first updates the connection's own totals, then
 * does the same on the current RequestStatisticsWriter. If no request writer exists, one is
 * created on demand. After releaseRequestStatistics, the next update starts a fresh request
 * record, while connection totals keep growing. The read-only view delegates to this object, so it
 * always shows current values.
 */
package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.spi.processing.TargetHost;
import com.sap.core.connectivity.spi.util.ChannelUtil;

/**
 * Default implementation of {@link ConnectionStatisticsWriter} with lazy initialized {@link RequestStatisticsWriter}
 * 
 */
public class DefaultConnectionStatistics extends AbstractConnectionStatistics implements ConnectionStatisticsWriter {

	private final TimeMeasureWrapper openConnectionTime = new TimeMeasureWrapper();
	private final TimeMeasureWrapper executionTime = new TimeMeasureWrapper();
	private TargetHost targetHost;
	private String tunnelId;
	private String applicationName;
	private String applicationType;
	private RequestStatisticsWriter requestStatisticsWriter;

	public DefaultConnectionStatistics(int connectionId) {
		super(connectionId);
	}

	@Override
	public void setTargetHost(TargetHost targetHost) {
		// Null is ignored, but a non-null value can replace an earlier one, unlike the write-once
		// setters below.
		if (targetHost != null) {
			this.targetHost = targetHost;
		}
	}

	@Override
	public void setTunnelId(String tunnelId) {
		// Only the first non-null value is kept; a call with null leaves the field open for a
		// later value.
		if (this.tunnelId == null) {
			this.tunnelId = tunnelId;
		}
	}

	@Override
	public void setApplicationName(String applicationName) {
		if (this.applicationName == null) {
			this.applicationName = applicationName;
		}
	}

	@Override
	public void setApplicationType(String applicationType) {
		if (this.applicationType == null) {
			this.applicationType = applicationType;
		}
	}

	@Override
	public void addSentBytes(long sentBytes) {
		super.addSentBytes(sentBytes);
		// If no request writer exists, this call creates one, so traffic after a release is
		// counted toward a new request.
		getRequestStatisticsWriter().addSentBytes(sentBytes);
	}

	@Override
	public void addReceivedBytes(long receivedBytes) {
		super.addReceivedBytes(receivedBytes);
		getRequestStatisticsWriter().addReceivedBytes(receivedBytes);
	}

	@Override
	public void startOpenConnectionTime() {
		openConnectionTime.startMeasure();
		// Timers follow the same pattern: the connection timer and the current request's timer
		// start together.
		getRequestStatisticsWriter().startOpenConnectionTime();
	}

	@Override
	public void stopOpenConnectionTime() {
		openConnectionTime.stopMeasure();
		getRequestStatisticsWriter().stopOpenConnectionTime();
	}

	@Override
	public void startExecutionTime() {
		executionTime.startMeasure();
		getRequestStatisticsWriter().startExecutionTime();
	}

	@Override
	public void stopExecutionTime() {
		executionTime.stopMeasure();
		getRequestStatisticsWriter().stopExecutionTime();
	}

	@Override
	public TargetHost targetHost() {
		return targetHost;
	}

	@Override
	public String tunnelId() {
		return tunnelId;
	}

	@Override
	public String applicationName() {
		return applicationName;
	}

	@Override
	public String applicationType() {
		return applicationType;
	}

	@Override
	public long openConnectionTime() {
		return openConnectionTime.elapsedTime();
	}

	@Override
	public long executionTime() {
		return executionTime.elapsedTime();
	}

	@Override
	public RequestStatisticsWriter getRequestStatisticsWriter() {
		if (requestStatisticsWriter == null) {
			// The request writer receives a read-only view of this connection, so it can read
			// connection data but cannot change it through that reference.
			requestStatisticsWriter = new DefaultRequestStatistics(asReadOnly());
		}
		return requestStatisticsWriter;
	}

	@Override
	public void releaseRequestStatistics() {
		// The next byte or timer update, or any getRequestStatisticsWriter call, creates a new
		// writer.
		requestStatisticsWriter = null;
	}

	@Override
	public ConnectionStatistics asReadOnly() {
		// Each call returns a new wrapper that reads live values rather than a snapshot, so later
		// updates show through it.
		return new ConnectionStatistics() {

			@Override
			public int connectionId() {
				return DefaultConnectionStatistics.this.connectionId();
			}

			@Override
			public TargetHost targetHost() {
				return DefaultConnectionStatistics.this.targetHost();
			}

			@Override
			public String tunnelId() {
				return DefaultConnectionStatistics.this.tunnelId();
			}

			@Override
			public String applicationName() {
				return DefaultConnectionStatistics.this.applicationName();
			}

			@Override
			public String applicationType() {
				return DefaultConnectionStatistics.this.applicationType();
			}

			@Override
			public long sentBytes() {
				return DefaultConnectionStatistics.this.sentBytes();
			}

			@Override
			public long receivedBytes() {
				return DefaultConnectionStatistics.this.receivedBytes();
			}

			@Override
			public long openConnectionTime() {
				return DefaultConnectionStatistics.this.openConnectionTime();
			}

			@Override
			public long executionTime() {
				return DefaultConnectionStatistics.this.executionTime();
			}

			@Override
			public long timeOfLastUse() {
				return DefaultConnectionStatistics.this.timeOfLastUse();
			}

			@Override
			public String toString() {
				return DefaultConnectionStatistics.this.toString();
			}
		};
	}

	@Override
	public String toString() {
		StringBuilder message = new StringBuilder("Connection statistics - ");
		message.append("connectionId: " + ChannelUtil.formatConnectionId(connectionId()));
		// With no target host set, protocol and host print as null and port as 0.
		boolean targetHostSet = targetHost() != null;
		message.append(", protocol: " + (targetHostSet ? targetHost().connectionProtocol() : null));
		message.append(", host: " + (targetHostSet ? targetHost().virtualHost() : null));
		message.append(", port: " + (targetHostSet ? targetHost().virtualPort() : 0));
		message.append(", tunnelId: " + tunnelId());
		message.append(", sentBytes: " + sentBytes());
		message.append(", receivedBytes: " + receivedBytes());
		message.append(", openConnectionTime: " + openConnectionTime());
		message.append(", executionTime: " + executionTime());
		return message.toString();
	}
}
