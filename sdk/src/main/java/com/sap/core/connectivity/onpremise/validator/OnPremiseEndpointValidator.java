/*
 * checkEndpoint comes in two overloads, with and without a location ID; every method reports
 * failure by throwing OnPremiseEndpointValidationException.
 */
package com.sap.core.connectivity.onpremise.validator;

public interface OnPremiseEndpointValidator 
{
    public OnPremiseEndpointState checkEndpoint(String host, String port, String locationID) throws OnPremiseEndpointValidationException;
    public OnPremiseEndpointState checkEndpoint(String host, String port) throws OnPremiseEndpointValidationException;
    public boolean checkApplicationTrust(String locationID) throws OnPremiseEndpointValidationException;
}
