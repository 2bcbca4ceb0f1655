package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.Collection;

/**
 * Placeholder for the App-to-App SSO authentication type. It accepts and requires no attributes, and
 * validating a destination configuration with it throws an {@link UnsupportedOperationException}.
 *
 */
public class SAMLApp2AppAuthenticator extends AbstractAuthenticator {

	@Override
	public String getType() {
		return "AppToAppSSO";
	}

	/**
	 * Both lists stay empty, so the accepted and required names for this type are empty
	 * collections.
	 */
	@Override
	protected void populateAcceptedAttributeNames(final Collection<String> acceptedAttributeNames) {
	}

	@Override
	protected void populateRequiredAttributeNames(final Collection<String> requiredAttributeNames) {
	}

	/**
	 * Always throws, so every destination of this type fails validation with an unchecked
	 * exception rather than InvalidDestinationPropertiesException.
	 */
	@Override
	public void validateDestinationProperties(final HttpDestinationInfo destinationInfo) {
		throw new UnsupportedOperationException();
	}

}
