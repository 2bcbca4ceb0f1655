package com.sap.core.js.monitoring.sapjvm;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract presentation for SAP JVM metric collector. This is a generic helper
 * class that take periodic snapshots of values that are needed to calculate
 * MBean attributes.
 * 
 * Functionality of MetricsDataCollector:
 * <ul>
 * <li>Take periodically snapshots of the values.</li>
 * <li>At attribute request time the old stored value is used for the MBean
 * attribute calculation.</li>
 * </ul>
 * 
 * @param <Item>
 *            Values, which should be stored.
 */
public abstract class MetricsDataCollector<Item> {

	/** Number of values which is stored in the buffer. */
	protected int numberOfProbes;

	/** Timer to call the update method periodically. */
	private Timer timer;

	/** Buffer for storing values. */
	protected RingBuffer<Item> buffer;

	/** Buffer for storing values. */
	protected RingBuffer<Item> buffer2;

	/** Buffer for storing values. */
	protected RingBuffer<Item> buffer3;

	/** Update interval value. */
	protected long updateInterval;

	/** Total time, how long values should be stored. */
	protected long totalUpdateDuration;

	/** SAP JVM class, that provides utility methods to obtain VM data. */
	protected IVmInfoFactory vmInfoFactory;

	/**
	 * Timer task to call the {@link #updateValues()} method.
	 */
	private TimerTask updateTask = new TimerTask() {
		/** Update task. */
		@Override
		public void run() {
			// This runs on the timer's thread. An uncaught exception here ends that Timer thread
			// and stops every task scheduled on the same Timer.
			updateValues();
		}
	};

	/**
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
	public MetricsDataCollector(final Timer timer, final long updateInterval,
			final long totalUpdateDuration, final IVmInfoFactory vmInfoFactory) {
		this.vmInfoFactory = vmInfoFactory;
		this.totalUpdateDuration = totalUpdateDuration;
		this.updateInterval = updateInterval;
		// One slot more than the number of intervals, so both ends of the full duration fit.
		// Example: 900000 / 10000 + 1 gives 91 probes spanning 90 intervals. An updateInterval of
		// 0 throws ArithmeticException.
		this.numberOfProbes = (int) (totalUpdateDuration / updateInterval + 1);
		this.buffer = new RingBuffer<Item>(this.numberOfProbes);
		this.buffer2 = new RingBuffer<Item>(this.numberOfProbes);
		this.buffer3 = new RingBuffer<Item>(this.numberOfProbes);

		this.timer = timer;
		// A delay of 0 takes the first snapshot at once. Because this runs inside the constructor,
		// updateValues may run before a subclass constructor body finishes. updateValues must not
		// rely on fields assigned there.
		this.timer.scheduleAtFixedRate(this.updateTask, 0, this.updateInterval);
	}

	/**
	 * Method that periodically adds snapshots in the respective buffers.
	 */
	public abstract void updateValues();
}
