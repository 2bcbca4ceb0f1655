package com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations;

/**
 * Lists two application states, STARTED and STOPPED, with no attached data.
 */
public enum ApplicationStateEnum {

    STARTED, STOPPED
}
