/*
 * Error codes a DeployServiceException can carry; UNSPECIFIED_ERROR is its default.
 */
package com.sap.core.deploy.commons.exception;

public enum DeployServiceErrorCodes
{
	UNSPECIFIED_ERROR, CANNOT_UNDEPLOY_NOT_STOPPED_APPLICATION, APPLICATION_COMPONENT_NOT_DEPLOYED, APPLICATION_NOT_DEPLOYED;	
}
