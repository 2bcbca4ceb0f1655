package com.sap.core.persistence.osgi.config.statistics;

/**
 * Basic counter anchored to full Hours
 *
 */
public class HoursBasedCounter {
	/**
	 * Ring buffer of hourly counts; pointer marks the current hour's slot.
	 */
	private final long[] counters;
	private int pointer;
	private long lastUpdate;
	
	private ITimeProvider timeProvider;
	
	
	/**
	 * create a counter for forHours, for every hour a separate counter is kept
	 * @param forHours for which timeframe should the counters be kept
	 */
	public HoursBasedCounter(int forHours) {
		// forHours must be at least 1, since add() writes counters[pointer].
		counters = new long[forHours];
		pointer = 0;
		timeProvider = new DefaultTimeProvider();
		lastUpdate = timeProvider.getTime();
	}

	/**
	 * Increase counter 
	 */
	public synchronized void add() {
		update();
		counters[pointer] = counters[pointer] + 1;
	}
	
	/**
	 * Get current counter
	 * @return current value
	 */
	public synchronized long getCurrentCounter() {
		update();
		return counters[pointer];
	}
	
	/**
	 * get complete count for last hours/counters
	 * @param forHours the last x hours to accumulate the values, starting with the current hour
	 * @return sum of accumulated counters
	 */
	public synchronized long getAccumulatedCount(int forHours) {
		if (forHours > counters.length) {
			throw new IllegalArgumentException(
				"Parameter 'forHours' must not be greater than the history size: was: "
					+ forHours + ", max is: " + counters.length);
		}
		// getCurrentCounter runs update() first, so stale slots are cleared before summing.
		long result = getCurrentCounter();
		int index = pointer;
		// Walks back from the current slot, wrapping to the end. With length 24, pointer 1 and
		// forHours 3, it sums slots 1, 0 and 23. A forHours of 0 or 1 returns only the current
		// count.
		for (int i = 1; i < forHours; i++) {
			index--;
			if (index < 0) {
				index = counters.length - 1;
			}
			result += counters[index];
		}
		return result;
	}
	
	
	
	private void update() {
		long currentTime = timeProvider.getTime();
		
		// Hours are whole hours since the epoch, so slots switch on clock-hour boundaries. A
		// change from 10:59 to 11:01 advances one slot.
		int currentHour = (int) (currentTime / 1000 / 60 / 60);
		int lastUpdateHour = (int) (lastUpdate / 1000 / 60 / 60);
		lastUpdate = currentTime;
		
		int delta = currentHour - lastUpdateHour;
		// Each elapsed hour advances and clears one slot, so after a gap longer than the buffer
		// every slot is zero. A clock that goes backwards gives a negative delta and changes
		// nothing.
		for (int i = 1; i <= delta; i++) {
			pointer += 1;
			if (pointer == counters.length) {
				pointer = 0;
			}
			
			
			counters[pointer] = 0;
		}
	}
	
	/***
	 * ONLY FOR TEST
	 * @param timeProvider the source of the current time
	 */
	public void setTimeProvider(ITimeProvider timeProvider) {
		// Resets lastUpdate so the switch of time source is not counted as elapsed hours.
		this.timeProvider = timeProvider;
		lastUpdate = timeProvider.getTime();
	}
	
	/***
	 * Source of the current time
	 *
	 */
	public interface ITimeProvider {
		/**
		 * @return current system time
		 */
		public long getTime();
	}
	
	private class DefaultTimeProvider implements ITimeProvider {
		
		public DefaultTimeProvider() {
		}
		
		@Override
		public long getTime() {
			return System.currentTimeMillis();
		}
	}
}
