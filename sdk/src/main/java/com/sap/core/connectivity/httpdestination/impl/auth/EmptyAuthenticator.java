/*
 * Authenticator for destinations that carry no credentials: it reports the "NoAuthentication"
 * type, accepts only trust-store and hostname-verification attributes, and requires none of them.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;

import java.util.Collection;

public class EmptyAuthenticator extends AbstractAuthenticator {

	@Override
	public String getType() {
		return "NoAuthentication";
	}

	@Override
	public void validateDestinationProperties(HttpDestinationInfo destinationInfo) throws InvalidDestinationPropertiesException {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void populateAcceptedAttributeNames(Collection<String> attributeNames) {
		// Only transport-trust settings are accepted; no user or password attribute names are
		// added.
		attributeNames.add("TrustStorePassword");
		attributeNames.add("TrustStoreLocation");
		attributeNames.add("TrustAll");
		attributeNames.add("HostnameVerifier");
	}

	/**
	 * Leaving the collection untouched means no attribute is mandatory.
	 */
	@Override
	protected void populateRequiredAttributeNames(Collection<String> attributeNames) {
	}
}
