package com.sap.core.js.monitoring.sapjvm;

import java.util.Timer;

/**
 * Periodically takes GC time snapshots and measures and calculates from time
 * interval 0-100 GC percentage usage of application.
 * 
 */
public class GCPercentageCalculator extends MetricsDataCollector<GCSnapshot> {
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
	public GCPercentageCalculator(final Timer timer,
			final long updateInterval, final long totalUpdateDuration,
			final IVmInfoFactory vmInfoFactory) {
		super(timer, updateInterval, totalUpdateDuration, vmInfoFactory);
	}

	/**
	 * Calculates the percentage of elapsed time spent in GC
	 * for given time interval.
	 * 
	 * @param interval
	 *            time interval less or equal max interval.
	 * @return percentage of GC time for this time interval.
	 */
	public final Double getGCRatio(final long interval) {

		if (interval > this.totalUpdateDuration)
			throw new IllegalArgumentException("No Data available");

		// This local step count is separate from the buffer capacity field of the same name.
		// Example: 300000 / 10000 gives 30 steps back.
		int numberOfProbes = (int) (interval / this.updateInterval);
		int first = this.buffer.elements() - numberOfProbes - 1;
		if (first >= 0) {
			GCSnapshot lastProbe = this.buffer.getLast();
			GCSnapshot firstProbe = this.buffer.get(first);
			return calculateRatio(firstProbe, lastProbe);
		} else {
			GCSnapshot lastProbe = this.buffer.getLast();
			GCSnapshot firstProbe = this.buffer.get(0);
			return calculateRatio(firstProbe, lastProbe);
		}

	}

	/**
	 * @param firstProbe
	 *            given probe.
	 * @param lastProbe
	 *            given probe.
	 * @return percentage of GC time in the time difference of the given
	 *         probes.
	 */
	private double calculateRatio(final GCSnapshot firstProbe,
			final GCSnapshot lastProbe) {
		long timeDifference = lastProbe.getProbeTimeMicro()
				- firstProbe.getProbeTimeMicro();
		// A zero time span, as with a single stored probe, returns 0.0 instead of dividing by
		// zero.
		if (timeDifference == 0) {
			return 0.0;
		}

		long gcDifference = lastProbe.getGcTimeMicro()
				- firstProbe.getGcTimeMicro();
		// Both differences are treated as microseconds. Example: 3000 of GC time over 300000
		// elapsed gives 1.0 percent.
		return 100.0 * gcDifference / timeDifference;
	}

	/**
	 * Update GC time.
	 */
	@Override
	public final void updateValues() {
		GCSnapshot snapshot = new GCSnapshot();
		snapshot.setGcTimeMicro(this.vmInfoFactory.getVmMemoryInfo()
				.getGcDuration());
		// The probe time is taken after the GC duration is read, so each snapshot pairs the two
		// values from the same update.
		snapshot.setProbeTimeMicro(System.nanoTime() / 1000);
		this.buffer.add(snapshot);
	}
}
