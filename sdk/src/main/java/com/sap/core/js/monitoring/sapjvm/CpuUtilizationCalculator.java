package com.sap.core.js.monitoring.sapjvm;

import com.sap.jvm.monitor.vm.VmTimeInfo;

import java.util.Timer;

/**
 * Periodically takes CPU time snapshots and measures and calculates from time
 * interval 0-100 CPU usage of application.
 * 
 */
public class CpuUtilizationCalculator extends
		MetricsDataCollector<MemorySnapshot> {

	/** number of processors available to JVM. */
	private double processors;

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
	public CpuUtilizationCalculator(final Timer timer,
			final long updateInterval, final long totalUpdateDuration,
			final IVmInfoFactory vmInfoFactory) {
		// The constructor starts the timer, so updateValues can run before the processor count
		// below is assigned. updateValues does not use processors, so this order is harmless.
		super(timer, updateInterval, totalUpdateDuration, vmInfoFactory);
		// The processor count is read once. calculateRatio divides the CPU time delta by it, which
		// averages the load over all processors instead of reporting it per core.
		this.processors = vmInfoFactory.getAvailableProcessors();
	}

	/**
	 * Periodically update CPU time.
	 */
	@Override
	public final void updateValues() {

		VmTimeInfo newTimeInfo = this.vmInfoFactory.getVmTimeInfo();

		MemorySnapshot snapshot = new MemorySnapshot();
		snapshot.setCpuTime(newTimeInfo.getCpuTime());
		// System.nanoTime only measures elapsed time, so a probe time means something only as a
		// difference between two probes.
		snapshot.setProbeTimeMicro(System.nanoTime() / 1000);
		this.buffer.add(snapshot);
	}

	/**
	 * Obtain CPU percentage for given time interval.
	 * @param interval
	 *            time interval less or equal max interval.
	 * @return CPU usage in percentage for this time interval.
	 */
	public final Double getCpuPercentage(final long interval) {

		if (interval > this.totalUpdateDuration)
			throw new IllegalArgumentException("No Data available");

		// Example: interval 60000 with updateInterval 10000 gives 6. With 31 stored probes, first
		// is 24, so probes 24 to 30 span six update intervals.
		int numberOfProbes = (int) (interval / this.updateInterval);
		int first = this.buffer.elements() - numberOfProbes - 1;
		double cpuRatio;
		if (first >= 0) {
			MemorySnapshot lastProbe = this.buffer.getLast();
			MemorySnapshot firstProbe = this.buffer.get(first);
			cpuRatio = calculateRatio(firstProbe, lastProbe);
			return 100.0 * cpuRatio;
		} else {
			MemorySnapshot lastProbe = this.buffer.getLast();
			MemorySnapshot firstProbe = this.buffer.get(0);
			cpuRatio = calculateRatio(firstProbe, lastProbe);
			return 100.0 * cpuRatio;
		}
	}

	/**
	 * @param firstProbe
	 *            given probe.
	 * @param lastProbe
	 *            given probe.
	 * @return CPU percentage in the time difference of the given probes.
	 */
	private double calculateRatio(final MemorySnapshot firstProbe,
			final MemorySnapshot lastProbe) {
		long timeDifference = lastProbe.getProbeTimeMicro()
				- firstProbe.getProbeTimeMicro();
		// A zero time span, as when only one probe is stored and it is compared with itself,
		// returns 0 instead of dividing by zero.
		if (timeDifference == 0)
			return 0.0;

		double deltaCpuTime = lastProbe.getCpuTime() - firstProbe.getCpuTime();
		return (deltaCpuTime / processors) / timeDifference;
	}
}
