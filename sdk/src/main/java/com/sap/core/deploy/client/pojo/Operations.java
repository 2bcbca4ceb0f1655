/*
 * Lists four actions: disable, enable, and start or stop maintenance.
 */
package com.sap.core.deploy.client.pojo;

public enum Operations {
	DISABLE,
	ENABLE,
	START_MAINTENANCE,
	STOP_MAINTENANCE;
}
