package com.sap.core.js.monitoring.sapjvm;

import java.util.Timer;

/**
 * Periodically takes GC number snapshots and measures and calculates from time
 * interval frequency of Garbage Collections.
 * 
 */
public class GCNumberCalculator extends MetricsDataCollector<GCSnapshot> {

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
	public GCNumberCalculator(final Timer timer, final long updateInterval,
			final long totalUpdateDuration, final IVmInfoFactory vmInfoFactory) {
		super(timer, updateInterval, totalUpdateDuration, vmInfoFactory);
	}

	/**
	 * Get GC frequency for given time interval.
	 * 
	 * @param interval
	 *            Time interval less or equal max interval.
	 * @return Frequency of GC in the given time interval.
	 */
	public final Long getGCFrequency(final long interval) {
		if (interval > this.totalUpdateDuration)
			throw new IllegalArgumentException("No Data available");

		// Example: 60000 / 10000 gives 6 steps back from the newest probe. The fractional part of
		// the division is dropped.
		int numberOfProbes = (int) (interval / this.updateInterval);
		int first = this.buffer.elements() - numberOfProbes - 1;
		if (first >= 0) {
			GCSnapshot lastProbe = this.buffer.getLast();
			GCSnapshot firstProbe = this.buffer.get(first);
			return calculateFrequency(firstProbe, lastProbe);
		} else {
			GCSnapshot lastProbe = this.buffer.getLast();
			GCSnapshot firstProbe = this.buffer.get(0);
			return calculateFrequency(firstProbe, lastProbe);
		}

	}

	/**
	 * @param firstProbe
	 *            given probe.
	 * @param lastProbe
	 *            given probe.
	 * @return frequency of GC between given probes.
	 */
	private long calculateFrequency(final GCSnapshot firstProbe,
			final GCSnapshot lastProbe) {
		// This is the difference of two cumulative full GC counts, so it is the number of full GCs
		// between the probes. A single stored probe gives 0.
		return lastProbe.getGcNumber() - firstProbe.getGcNumber();

	}

	/**
	 * Update GC number.
	 */
	@Override
	public final void updateValues() {
		GCSnapshot snapshot = new GCSnapshot();
		// Only the cumulative full GC count is stored. The probe time stays 0 because the
		// frequency uses counts only.
		snapshot.setGcNumber(this.vmInfoFactory.getVmMemoryInfo()
				.getFullGcNr());
		this.buffer.add(snapshot);
	}

}
