package com.sap.core.deploy.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides a representation of a deploy operation
 * and can format the starting time and the time of last status change
 * (in milliseconds) to a date string: {@link #formatTimestamp(long)}
 * 
 */
public class DeployOperation {
	
	/**
	 * Milliseconds follow the seconds after a colon, and Z appends the numeric offset of the
	 * default time zone, such as +0100.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss:SSS Z");

	/**
	 * Both times are epoch milliseconds; toString formats them with formatTimestamp, so an unset
	 * value of 0 prints as the epoch start.
	 */
	private long startTime;
	private long lastStatusChange;

	private String id; // request id
	private String errorCause; // error

	/**
	 * deploy status
	 */
	private String status;
	private String space;
	private String appliance;
	private String component;

	/**
	 * Upload progress in bytes; it is printed raw by toString.
	 */
	private long totalBytesRead; // upload
	private String tempFile; // upload

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the lastStatusChange
	 */
	public long getLastStatusChange() {
		return lastStatusChange;
	}

	/**
	 * @return the startTime
	 */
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

	/**
	 * Formats timestamp into a date string
	 * "EEE, d MMM yyyy HH:mm:ss:SSS Z"
	 * 
	 * @param timestamp
	 *            timestamp
	 * @return time formatted
	 */
	private String formatTimestamp(long timestamp) {
		// Each call wraps the timestamp in a new Date, so any long value, including 0 or a
		// negative one, formats without error.
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(new Date(timestamp));
		}
	}

	@Override
	public String toString() {
		return "DeployOperation [startTime=" + formatTimestamp(startTime)
				+ ", lastStatusChange=" + formatTimestamp(lastStatusChange) + ", totalBytesRead="
				+ totalBytesRead + ", tempFile=" + tempFile + ", id=" + id + ", errorCause="
				+ errorCause + ", status=" + status + ", space=" + space + ", appliance="
				+ appliance + ", component=" + component + "]";
	}
}
