package com.sap.core.js.monitoring.sapjvm;

import com.sap.jvm.monitor.vm.VmMemoryInfo;

import java.util.Timer;

/**
 * Periodically takes page fault snapshots and measures page faults from time
 * interval.
 * 
 */
public class PageFaultCalculator extends MetricsDataCollector<Long> {

	/**
	 * Constructor.
	 * 
	 * @param timer
	 *            Timer, that should be terminated at bundle/project
	 *            destruction.
	 * 
	 * @param updateInterval
	 *            periodic update interval
	 * @param totalUpdateDuration
	 *            how long values should be stored.
	 * @param vmInfoFactory
	 *            SAP JVM class, that provides utility methods to obtain VM
	 *            data.
	 */
	public PageFaultCalculator(final Timer timer, final long updateInterval,
			final long totalUpdateDuration, final IVmInfoFactory vmInfoFactory) {
		super(timer, updateInterval, totalUpdateDuration, vmInfoFactory);
	}

	/**
	 * Update Page faults number.
	 */
	@Override
	public final void updateValues() {
		VmMemoryInfo newMemoryInfo = this.vmInfoFactory.getVmMemoryInfo();
		// Stores the cumulative page fault count as a boxed Long. getPageFaults subtracts two of
		// these counts.
		this.buffer.add(newMemoryInfo.getGcPageFaults());
	}

	/**
	 * Obtain PageFaults number in given time interval.
	 * 
	 * @param interval
	 *            time interval less or equal max interval.
	 * @return Number of page faults in the time interval.
	 */
	public final Long getPageFaults(final long interval) {

		// Intervals longer than the stored duration are rejected, because the buffer holds no
		// probe that old.
		if (interval > this.totalUpdateDuration) {
			throw new IllegalArgumentException("No Data available");
		}

		// Example: 300000 / 10000 gives 30 steps back from the newest probe.
		int numberOfProbes = (int) (interval / this.updateInterval);
		int first = buffer.elements() - numberOfProbes - 1;

		if (first >= 0) {
			return (buffer.getLast() - (buffer.get(first)));

		} else {
			// With fewer probes than the interval needs, the count covers only the time since the
			// oldest stored probe.
			return (buffer.getLast() - (buffer.get(0)));
		}
	}
}
