/*
 * Four states that endpoint checks return for an on-premise endpoint.
 */
package com.sap.core.connectivity.onpremise.validator;

public enum OnPremiseEndpointState
{
    ENDPOINT_NOT_CONFIGURED, 
    ENDPOINT_CONFIGURED, 
    RESOURCE_ACCESSIBLE, 
    ENDPOINT_REACHABLE;
}
