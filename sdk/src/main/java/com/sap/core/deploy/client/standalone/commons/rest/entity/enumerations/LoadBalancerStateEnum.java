package com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations;

/**
 * Lists three load balancer states with no attached data or behavior.
 */
public enum LoadBalancerStateEnum {
    ENABLED, DISABLED, IN_MAINTENANCE
}
