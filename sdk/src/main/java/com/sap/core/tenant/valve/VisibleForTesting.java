package com.sap.core.tenant.valve;

/**
 * Marks members whose visibility is greater than private only so that unit tests can reach them.
 * 
 * This annotation is for documentation and clarity purposes only.
 *
 */
public @interface VisibleForTesting {

}
