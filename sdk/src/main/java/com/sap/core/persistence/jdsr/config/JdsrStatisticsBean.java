/*
 * Mutable counters for database time, call count and input and output bytes, plus an enabled flag;
 * the package-private constructor leaves creation to JdsrBeanProvider, which keeps one instance
 * per thread.
 */
package com.sap.core.persistence.jdsr.config;

public class JdsrStatisticsBean {
	
	private boolean enabled;
	private long dbTime;
	private int dbCalls;
	private int dbInputBytes;
	private int dbOutputBytes;

	JdsrStatisticsBean() {}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public long getDbTime() {
		return dbTime;
	}

	public void addDbTime(long time) {
		this.dbTime += time;
	}
	
	public int getDbInputBytes() {
		return dbInputBytes;
	}

	public void setDbInputBytes(int dbInputBytes) {
		this.dbInputBytes = dbInputBytes;
	}

	public int getDbOutputBytes() {
		return dbOutputBytes;
	}

	public void setDbOutputBytes(int dbOutputBytes) {
		this.dbOutputBytes = dbOutputBytes;
	}

	public int getDbCalls() {
		return dbCalls;
	}
	
	public void increaseDbCalls() {
		dbCalls++;
	}
	
	public long getDbIO() {
		// Widens to long before adding so two large int counts cannot overflow, e.g. 2,000,000,000
		// + 2,000,000,000 gives 4,000,000,000.
		return (long) dbInputBytes + dbOutputBytes;
	}
	
	/**
	 * Resets only the counters; the enabled flag keeps its value.
	 */
	public void clear() {
		dbCalls = 0;
		dbTime = 0;
		dbInputBytes = 0;
		dbOutputBytes = 0;
	}
	

}
