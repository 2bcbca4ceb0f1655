/*
 * Names the two application states, started and stopped.
 */
package com.sap.core.deploy.commons.rest.entity.enumerations;

public enum ApplicationStateEnum {
	STARTED, STOPPED;
}
