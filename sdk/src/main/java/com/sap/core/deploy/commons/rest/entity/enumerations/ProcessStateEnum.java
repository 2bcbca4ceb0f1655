/*
 * Names the process states; only stopped is defined.
 */
package com.sap.core.deploy.commons.rest.entity.enumerations;

public enum ProcessStateEnum {
	STOPPED;
}
