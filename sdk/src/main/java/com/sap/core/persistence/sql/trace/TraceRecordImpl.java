/*
 * Measures one traced operation: the constructor snapshots the nano clock and the NetworkIO byte
 * counters, and finish() turns the differences into elapsed time and bytes moved, adds them to the
 * shared statistics bean and keeps them for the getters, which return 0 until finish() runs.
 */
package com.sap.core.persistence.sql.trace;

import com.sap.core.persistence.jdsr.config.JdsrBeanProvider;
import com.sap.core.persistence.jdsr.config.JdsrStatisticsBean;
import com.sap.core.persistence.sql.trace.impl.NetworkIO;

public class TraceRecordImpl implements ITraceRecord {
	private final long startTime;
	private final long bytesRead;
	private final long bytesWritten;
	private final boolean callsDB;
	
	private long executionTime;
	private long networkTraffic;
	private static NetworkIO networkIO = NetworkIO.getInstance();

	TraceRecordImpl(boolean callsDB) {
		this.callsDB = callsDB;
		startTime = System.nanoTime();
		bytesRead = networkIO.getBytesRead();
		bytesWritten = networkIO.getBytesWritten();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish() {
		JdsrStatisticsBean provider = JdsrBeanProvider.getDbStatisticsProvider();
		executionTime = System.nanoTime() - startTime;
		provider.addDbTime(executionTime);
		// Only records created with callsDB true count as a database call; their time is added
		// either way.
		if (callsDB) {
			provider.increaseDbCalls();
		}

		// Byte counts are deltas against the snapshot, e.g. 1500 read now minus 1000 at start adds
		// 500.
		long read = networkIO.getBytesRead() - bytesRead;
		provider.setDbInputBytes((int) (read + provider.getDbInputBytes()));
		long written = networkIO.getBytesWritten() - bytesWritten;
		provider.setDbOutputBytes((int) (written + provider.getDbOutputBytes()));
		networkTraffic = read + written;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getExecutionTime() {
		return executionTime;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getNetworkTraffic() {
		return networkTraffic;
	}
}
