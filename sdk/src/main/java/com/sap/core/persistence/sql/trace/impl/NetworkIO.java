package com.sap.core.persistence.sql.trace.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies per-thread network byte counters. getInstance never returns null; when tracing is off
 * or unavailable it hands out the zero-reporting DummyNetworkIO.
 */
public abstract class NetworkIO {

	protected static Logger logger = LoggerFactory.getLogger("com.sap.core.persistence.sql.trace");

	private static NetworkIO instance = null;

	public static NetworkIO getInstance() {
		if (instance == null) {
			instance = createInstance();
		}
		return instance;
	}

	private static NetworkIO createInstance() {
		NetworkIO result = null;
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case;
		// any other value leaves tracing enabled.
		if (Boolean.getBoolean("disableDatabaseNetworkTrafficMonitoring")) {
			logger.trace("Network I/O tracing is disabled by system property");
		} else {
			if (System.getProperty("java.vm.vendor").contains("SAP")) {
				// A missing VmInfo class is expected outside this monitor, so it is only traced,
				// while any failure building the implementation is logged as a warning.
				try {
					// SAP JVM specific code
					Class.forName("com.sap.jvm.monitor.vm.VmInfo");
					try {
						// Load the implementation by name so it is only resolved when the SAP JVM monitor is present
						@SuppressWarnings("unchecked")
						Class<NetworkIO> networkIO = (Class<NetworkIO>) Class.forName("com.sap.core.persistence.sql.trace.impl.SAPJVMNetworkIO");
						result = networkIO.newInstance();
					} catch (Exception e) {
						logger.warn("Failed to enable network I/O tracing", e);
					}
				} catch (ClassNotFoundException e) {
					logger.trace("SAP JVM monitor support is not available, network I/O tracing is disabled", e);
				}
			} else {
				logger.trace("No SAP JVM, network I/O tracing is disabled");
			}
		}

		// Every disabled or failed path leaves result null at this point.
		if (result == null) {
			// Use fail-safe alternative when the network I/O tracing is disabled
			result = new DummyNetworkIO();
		}

		return result;
	}

	/**
	 * @return The number of network bytes read
	 */
	public abstract long getBytesRead();

	/**
	 * @return The number of network bytes written
	 */
	public abstract long getBytesWritten();

	/**
	 * Always reports 0 for both counters, so callers need no null or availability checks.
	 */
	static class DummyNetworkIO extends NetworkIO {

		@Override
		public long getBytesRead() {
			return 0;
		}

		@Override
		public long getBytesWritten() {
			return 0;
		}

	}

}
