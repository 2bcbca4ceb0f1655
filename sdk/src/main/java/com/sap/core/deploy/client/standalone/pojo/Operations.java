/*
 * Names the four actions: disabling, enabling, and starting or stopping maintenance.
 */
package com.sap.core.deploy.client.standalone.pojo;

public enum Operations {
	DISABLE,ENABLE,START_MAINTENANCE,STOP_MAINTENANCE
}
