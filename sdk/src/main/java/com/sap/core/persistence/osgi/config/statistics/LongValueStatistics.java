package com.sap.core.persistence.osgi.config.statistics;

import java.util.concurrent.atomic.AtomicReference;

/**
 * LongValueStatistics collects statistics about long values.
 * 
 */
public class LongValueStatistics {
	/**
	 * Immutable snapshot, so all four fields change together through one compareAndSet and a
	 * reader never mixes the sum of one add with the count of another.
	 */
	private static class Entry {
		final long accValue;
		final long numValues;
		final long minValue;
		final long maxValue;
		
		/**
		 * Constructor.
		 * 
		 * @param accumulatedValue
		 *            the underlying accumulated value (sum of values).
		 * @param numValues
		 *            the number of values.
		 * @param minValue
		 *            the minimum value.
		 * @param maxValue
		 *            the maximum value.
		 */
		public Entry(long accumulatedValue, long numValues, long minValue,
			long maxValue) {
			this.accValue = accumulatedValue;
			this.numValues = numValues;
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		/**
		 * Constructor which creates an initial entry with initial values.
		 */
		public Entry() {
			// The sentinels make the first added value both the min and the max. The getters
			// report them as 0 while nothing has been added.
			this(0, 0, Long.MAX_VALUE, Long.MIN_VALUE);
		}
	}
	
	private final AtomicReference<Entry> values = new AtomicReference<LongValueStatistics.Entry>(
		new Entry());

	/**
	 * Returns the current accumulated value (sum of values).
	 * 
	 * @return the accumulated value.
	 */
	public long getAccumulatedValue() {
		return values.get().accValue;
	}
	
	/**
	 * Returns the number of values added since the last reset.
	 * 
	 * @return the number of values.
	 */
	public long getNumValues() {
		return values.get().numValues;
	}
	
	/**
	 * Returns the average value (accumulated values / number of values).
	 * 
	 * @return the average value.
	 */
	public long getAverageValue() {
		final Entry current = values.get();
		if (current.numValues == 0) {
			return 0;
		}
		// Integer division truncates, so values 3 and 4 give 7 / 2 = 3.
		return current.accValue / current.numValues;
	}
	
	/**
	 * Returns the minimum value since the last reset or 0 if no value has been added since the
	 * last reset.
	 * 
	 * @return the minimum value.
	 */
	public long getMinValue() {
		final Entry current = values.get();
		// A lone added value of Long.MAX_VALUE matches the sentinel and is also reported as 0.
		if (current.minValue == Long.MAX_VALUE) {
			return 0;
		}
		return current.minValue;
	}
	
	/**
	 * Returns the maximum value since the last reset or 0 if no value has been added since the
	 * last reset.
	 * 
	 * @return the max value.
	 */
	public long getMaxValue() {
		final Entry current = values.get();
		if (current.maxValue == Long.MIN_VALUE) {
			return 0;
		}
		return current.maxValue;
	}
	
	/**
	 * Adds a new value to the statistics.
	 * 
	 * @param value
	 *            the value to be added.
	 */
	public void add(long value) {
		Entry oldEntry;
		Entry newEntry;
		// Retries until no other thread swapped the entry in between, so concurrent adds are all
		// kept. The sum wraps silently if it exceeds the long range.
		do {
			oldEntry = values.get();
			final long newMin = value < oldEntry.minValue ? value
				: oldEntry.minValue;
			final long newMax = value > oldEntry.maxValue ? value
				: oldEntry.maxValue;
			
			newEntry = new Entry(oldEntry.accValue + value, oldEntry.numValues + 1,
				newMin, newMax);
		} while (!values.compareAndSet(oldEntry, newEntry));
	}
	
	/**
	 * Resets the collected statistics.
	 */
	public void reset() {
		Entry oldEntry;
		Entry newEntry;
		// Whatever entry is current is replaced by an empty one.
		do {
			oldEntry = values.get();
			newEntry = new Entry();
		} while (!values.compareAndSet(oldEntry, newEntry));
	}
}
