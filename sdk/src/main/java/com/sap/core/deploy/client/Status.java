/*
 * Lifecycle and availability states an application or process can report.
 */
package com.sap.core.deploy.client;

public enum Status {
	STARTING,
	STARTED,
	STOPPING,
	STOPPED,

    NOT_AVAILABLE,
    START_TIMEOUT,

    APP_SERVER_STARTED,
    APP_SERVER_TIMEOUT,

    APP_TIMEOUT,

	PENDING,
	FAILED,
	NOT_FOUND,
    VM_FAILED,
	UNKNOWN
}
