package com.sap.core.persistence.osgi.config.statistics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An extension to {@link LongValueStatistics} which auto resets the collected values after a
 * given time.
 */
public class AutoResettingLongValueStatistics extends LongValueStatistics {
	private final long resetInterval;
	private final AtomicLong lastReset = new AtomicLong(System.currentTimeMillis());

	/**
	 * Constructor
	 * 
	 * @param resetInterval
	 *            the reset interval which triggers a reset of the collected values in
	 *            milliseconds.
	 */
	public AutoResettingLongValueStatistics(long resetInterval) {
		this.resetInterval = resetInterval;
	}

	@Override
	public void add(long value) {
		// The reset and the add are separate steps, so a value added by another thread between
		// them may be cleared.
		if (resetTimerIfNeeded()) {
			super.reset();
		}
		super.add(value);
	}

	@Override
	public void reset() {
		resetTimer();
		super.reset();
	}

	/**
	 * Returns the timestamp of the last performed reset operation.
	 * 
	 * @return The timestamp of the last performed reset operation in milliseconds.
	 */
	public long getLastReset() {
		return lastReset.get();
	}

	/**
	 * Returns true for only one caller once resetInterval ms have passed, moving lastReset to now.
	 * With an interval of 60000 and the last reset at 1000, a call at 61000 resets.
	 */
	private boolean resetTimerIfNeeded() {
		long last;
		long now;
		do {
			last = lastReset.get();
			now = System.currentTimeMillis();
			if (now - last < resetInterval) {
				// nothing to do
				return false;
			}
		} while (!lastReset.compareAndSet(last, now));
		return true;
	}

	/**
	 * Always replaces lastReset with the current time, whatever it held.
	 */
	private void resetTimer() {
		long last;
		long now;
		do {
			last = lastReset.get();
			now = System.currentTimeMillis();
		} while (!lastReset.compareAndSet(last, now));
	}
}
