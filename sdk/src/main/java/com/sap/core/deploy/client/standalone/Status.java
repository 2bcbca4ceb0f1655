package com.sap.core.deploy.client.standalone;

/**
 * Applications can have a set of predefined statuses.
 */
public enum Status
{
	STARTING, // Application is starting
	STARTED, // Application is started
	STOPPING, // Application is about to stop
	STOPPED, // Application is stopped
	NOT_AVAILABLE, // Application is not available
	START_TIMEOUT, // Start has not finished until timeout
	APP_SERVER_STARTED, // Application server has started.
	APP_SERVER_TIMEOUT, // Application server start has timed out.
	APP_TIMEOUT, // Application start has timed out.
	PENDING, // Status is pending for given application
	FAILED, // Application state could not be determined.
	NOT_FOUND, // vm or application not found
	VM_FAILED, // vm start failed
	/**
	 * Status used by Result constructors that take no status and by results built from a
	 * Throwable.
	 */
	UNKNOWN
}
