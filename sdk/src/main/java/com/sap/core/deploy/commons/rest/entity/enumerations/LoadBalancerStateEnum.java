/*
 * Names the load balancer states: enabled, disabled or in maintenance.
 */
package com.sap.core.deploy.commons.rest.entity.enumerations;

public enum LoadBalancerStateEnum {
	ENABLED, DISABLED, IN_MAINTENANCE;
}
