package com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations;

/**
 * Defines a single process state constant, STOPPED, with no attached data.
 */
public enum ProcessStateEnum {
    STOPPED;
}
