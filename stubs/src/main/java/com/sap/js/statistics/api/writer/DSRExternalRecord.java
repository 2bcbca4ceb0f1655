/*
 * Stand-in for the server's request-statistics API (com.sap.js.statistics.api, not published):
 * only the members the kit calls.
 */
package com.sap.js.statistics.api.writer;

import java.util.Arrays;

/**
 * The statistics record of one outgoing call made while a request ran.
 */
public class DSRExternalRecord {

	private final long duration;
	private final int receivedBytes;
	private final int sentBytes;
	private final String destination;
	private final String additionalInfo;
	private final String systemId;
	private final int connectionCounter;
	private final byte[] connectionId;
	private final String type;

	public DSRExternalRecord(long duration, int receivedBytes, int sentBytes, String destination, String additionalInfo,
			String systemId, int connectionCounter, byte[] connectionId, String type) {
		this.duration = duration;
		this.receivedBytes = receivedBytes;
		this.sentBytes = sentBytes;
		this.destination = destination;
		this.additionalInfo = additionalInfo;
		this.systemId = systemId;
		this.connectionCounter = connectionCounter;
		this.connectionId = connectionId;
		this.type = type;
	}

	@Override
	public String toString() {
		return type + " " + destination + " (" + additionalInfo + ") from " + systemId + ", connection "
				+ Arrays.toString(connectionId) + "/" + connectionCounter + ": " + duration + " ms, " + sentBytes + " bytes sent, "
				+ receivedBytes + " bytes received";
	}
}
