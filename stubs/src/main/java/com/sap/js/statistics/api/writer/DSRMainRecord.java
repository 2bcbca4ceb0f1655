/*
 * Stand-in for the server's request-statistics API (com.sap.js.statistics.api, not published):
 * only the members the kit calls.
 */
package com.sap.js.statistics.api.writer;

/**
 * The statistics record of one request; providers add their database figures.
 */
public class DSRMainRecord {

	private int dbCalls;
	private long dbTime;
	private long dbIO;

	public void setDbCalls(int dbCalls) {
		this.dbCalls = dbCalls;
	}

	public void setDbTime(long dbTime) {
		this.dbTime = dbTime;
	}

	public void setDbIO(long dbIO) {
		this.dbIO = dbIO;
	}

	@Override
	public String toString() {
		return "dbCalls=" + dbCalls + ", dbTime=" + dbTime + ", dbIO=" + dbIO;
	}
}
