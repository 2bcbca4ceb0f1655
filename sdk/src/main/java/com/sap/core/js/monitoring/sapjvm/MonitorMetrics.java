package com.sap.core.js.monitoring.sapjvm;

import com.sap.jvm.monitor.vm.MonitorInfo;

public class MonitorMetrics {

	/** SAP JVM class, that provides utility methods to obtain VM data. */
	private IVmInfoFactory vmInfoFactory;

	/**
	 * @param vmInfoFactory
	 *            SAP JVM class, that provides utility methods to obtain VM
	 *            data.
	 */
	public MonitorMetrics(final IVmInfoFactory vmInfoFactory) {
		this.vmInfoFactory = vmInfoFactory;
	}

	/**
	 * Utility wrapper for calling monitor locks on SAP JVM.
	 * 
	 * @return Number of locks by threads.
	 */
	public final int getLockContention() {
		int count = 0;
		MonitorInfo[] minfos = this.vmInfoFactory.getVmMonitorInfo();

		// A null or empty monitor array counts as no contention.
		if (minfos != null && minfos.length > 0) {
			for (MonitorInfo mi : minfos) {
				// Monitors whose owner is -1 are not counted. Every other monitor adds one.
				if (mi.getOwner() != -1) {
					count++;
				}
			}
			return count;
		} else {
			return 0;
		}
	}
}
