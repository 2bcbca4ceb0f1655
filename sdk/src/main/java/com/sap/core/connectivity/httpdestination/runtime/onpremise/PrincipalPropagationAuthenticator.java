/*
 * Defines the "PrincipalPropagation" authenticator, which keeps the base class's behavior and only
 * adds a check that rejects destinations not classified as on-premise.
 */
package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;
import com.sap.core.connectivity.httpdestination.impl.auth.EmptyAuthenticator;
import com.sap.core.connectivity.httpdestination.impl.utils.HttpDestinationInfoUtils;

public class PrincipalPropagationAuthenticator extends EmptyAuthenticator {

	/**
	 * One string serves as both the type name and the subject of the validation error message.
	 */
	private static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";

	@Override
	public String getType() {
		return PRINCIPAL_PROPAGATION;
	}
	
	/**
	 * Allows principal propagation only on destinations with the on-premise proxy type.
	 */
	@Override
	public void validateDestinationProperties(HttpDestinationInfo destinationInfo) throws InvalidDestinationPropertiesException {
		// Any destination that HttpDestinationInfoUtils does not report as on-premise fails
		// validation.
		if (!HttpDestinationInfoUtils.isOnPremiseDestination(destinationInfo)) {
			final String message = String.format("%s is only allowed if %s is set to \"%s\"\n", PRINCIPAL_PROPAGATION, "ProxyType", "OnPremise");
			throw new InvalidDestinationPropertiesException(message);
		} 
	}
}
