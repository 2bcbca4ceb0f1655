/*
 * Authenticator for system destinations that checks no destination properties and reports its type
 * as a fixed string. It declares five trust, hostname-verification and system-proxy attribute
 * names as accepted and none as required.
 */
package com.sap.core.connectivity.httpdestination.runtime.system;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;
import com.sap.core.connectivity.httpdestination.impl.auth.AbstractAuthenticator;

import java.util.Collection;

public class InternalSystemAuthenticator extends AbstractAuthenticator {

	@Override
	public void validateDestinationProperties(HttpDestinationInfo destinationInfo) throws UnsupportedOperationException, InvalidDestinationPropertiesException {
		// No destination properties are mandatory for system destinations, so there is nothing to validate.
	}

	@Override
	public String getType() {
		return "InternalSystemAuthentication";
	}

	@Override
	protected void populateAcceptedAttributeNames(Collection<String> acceptedAttributeNames) {
		// These five names are the only attributes this authenticator registers as accepted.
		acceptedAttributeNames.add("TrustAll");
		acceptedAttributeNames.add("HostnameVerifier");
		acceptedAttributeNames.add("SystemProxy");
		acceptedAttributeNames.add("SystemProxyPassword");
		acceptedAttributeNames.add("SystemProxyUser");
	}

	/**
	 * Adds nothing, so no attribute is required, which matches the empty validation above.
	 */
	@Override
	protected void populateRequiredAttributeNames(Collection<String> requiredAttributeNames) {
	}
}
