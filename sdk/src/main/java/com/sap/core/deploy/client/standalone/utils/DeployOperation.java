/*
 * Holds one deploy operation's state, exposed only through getters: id, status, error cause, start
 * and last-status-change times, target space, appliance and component, bytes read and a temp file
 * path. toString renders both timestamps as readable dates through one shared formatter.
 */
package com.sap.core.deploy.client.standalone.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeployOperation {

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is used only inside
	 * formatTimestamp's synchronized block.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss:SSS Z");
	
	/**
	 * Epoch milliseconds, since formatTimestamp wraps it in a Date; an unset 0 prints as the epoch
	 * start.
	 */
	private long startTime;
	private long lastStatusChange;
	private String id;
	private String errorCause;
	private String status;
	
	private String space;
	private String appliance;
	private String component;
	
	private long totalBytesRead;
	private String tempFile;	
	
	public String getStatus() {
		return status;
	}
	
	public long getLastStatusChange() {
		return lastStatusChange;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public String getError() {
		return errorCause;
	}
	
	public String getId() {
		return id;
	}
	
	public String getTempFile() {
		return tempFile;
	}
	
	public long getTotalBytesRead() {
		return totalBytesRead;
	}

	public String getSpace() {
		return space;
	}

	public String getAppliance() {
		return appliance;
	}

	public String getComponent() {
		return component;
	}
	
	private String formatTimestamp(long timestamp) {
		// Locking the shared formatter stops concurrent toString calls from corrupting its
		// internal calendar.
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(new Date(timestamp));
		}
	}
	
	@Override
	public String toString() {
		return "DeployOperation [startTime=" + formatTimestamp(startTime) + ", lastStatusChange=" + formatTimestamp(lastStatusChange)
                    + ", totalBytesRead=" + totalBytesRead + ", tempFile=" + tempFile
                    + ", id=" + id + ", errorCause=" + errorCause + ", status=" + status + ", space=" + space
                    + ", appliance=" + appliance + ", component=" + component
                    + "]";
	}
}
