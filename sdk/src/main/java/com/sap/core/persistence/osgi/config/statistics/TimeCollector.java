package com.sap.core.persistence.osgi.config.statistics;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collector to count method calls per time (minute, hour,...). Collects all calls and 
 * return the number of calls in the last x Minutes/Hours.
 */
public class TimeCollector {

	private long lastCleanUp = -1;
	private long maxTimeMillis;
	
	/**
	 * One timestamp per call; every add and remove copies the whole list.
	 */
	private CopyOnWriteArrayList<Long> timeList = new CopyOnWriteArrayList<Long>();

	/**
	 * Constructor
	 * @param hours the number of hours this collector should track
	 * @param minutes the number of additional minutes this collector should track
	 */
	public TimeCollector(int hours, int minutes) {
		// Computed in int arithmetic: 24 hours and 0 minutes gives 86,400,000 ms, and windows
		// beyond about 596 hours overflow.
		this((hours * 60 + minutes) * 60 * 1000);
	}

	private TimeCollector(long maxTimeMillis) {
		this.maxTimeMillis = maxTimeMillis;
		// The first purge on add happens an hour after construction.
		updatCleanUpTime();
	}
	
	/**
	 * Add value to collector
	 */
	public void addToCollector() {
		long now = System.currentTimeMillis();
		// Expired entries are purged on add at most once an hour, so the list may hold up to an
		// extra hour of entries between queries.
		if (lastCleanUp < now - 1 * 60 * 60 * 1000) {
			cleanUp();
			updatCleanUpTime();
		}
		timeList.add(now);
	}

	/**
	 * returns the number of calls in the last x hours
	 * @param hours the number of hour to look back this value must not higher than the value configured in the constructor 
	 * @return the number of calls in the last x hours
	 */
	public int getCountForTimeHours(int hours) {
		return getCountForTimeMinutes(hours * 60);
	}

	/**
	 * returns the number of calls in the last x minutes
	 * @param minutes the number of minutes to look back this value must not higher than the value configured in the constructor 
	 * @return the number of calls in the last x minutes
	 */
	public int getCountForTimeMinutes(int minutes) {
		return getCountForTimeSeconds(minutes * 60);
	}

	/**
	 * returns the number of calls in the last x seconds
	 * @param seconds the number of seconds to look back this value must not higher than the value configured in the constructor
	 * @return the number of calls in the last x seconds
	 */
	public int getCountForTimeSeconds(long seconds) {
		return getCountForTimeMillis(seconds * 1000);
	}

	private int getCountForTimeMillis(long timeMillis) {
		ArrayList<Object> removList = new ArrayList<Object>();
		// Windows longer than the tracked one are rejected because older entries may already be
		// purged.
		if (timeMillis > maxTimeMillis) {
			throw new IllegalArgumentException("timeMillis must not be higher than maxTimeMillis");
		}
		int ret = 0;
		long now = System.currentTimeMillis();
		for (Long entry : timeList) {
			// The boundary is inclusive: an entry exactly timeMillis old is counted.
			if (now - entry <= timeMillis) {
				ret++;
			}

			// Each query also drops entries older than the tracked window and restarts the
			// clean-up timer.
			if (now - entry > maxTimeMillis) {
				removList.add(entry);
			}
		}

		for (Object r : removList) {
			timeList.remove(r);
		}
		updatCleanUpTime();
		return ret;
	}

	private void cleanUp() {
		ArrayList<Object> removList = new ArrayList<Object>();
		long now = System.currentTimeMillis();
		for (Long entry : timeList) {
			if (now - entry > maxTimeMillis) {
				removList.add(entry);
			}
		}

		for (Object r : removList) {
			timeList.remove(r);
		}
	}
	
	private void updatCleanUpTime() {
		lastCleanUp = System.currentTimeMillis();
	}

}
