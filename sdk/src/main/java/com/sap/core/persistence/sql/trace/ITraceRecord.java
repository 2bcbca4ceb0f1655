package com.sap.core.persistence.sql.trace;

/**
 * One record per traced call: it is created at the start, finished once, then read. The shown
 * implementations return 0 from the getters before finish().
 */
public interface ITraceRecord {
	
	/**
	 * Finishes this trace record and updates the stats.
	 * This method should not be called more than once.
	 */
	void finish();
	
	/**
	 * Returns execution time of the record.
	 * This method should be called after finish()
	 * @return the time in nano seconds
	 */
	long getExecutionTime();

	/**
	 * Returns the total network traffic during statement execution (input and output bytes)
	 * This method should be called after finish()
	 * @return the number of bytes read/written
	 */
	long getNetworkTraffic();

}
