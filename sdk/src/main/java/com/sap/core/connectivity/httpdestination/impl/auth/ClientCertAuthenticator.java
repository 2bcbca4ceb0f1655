/*
 * Declares the property names for client-certificate authentication and validates a destination
 * against them. Validation checks only that KeyStoreLocation is present and non-empty. The
 * required list returned through the base class names KeyStorePassword and KeyStoreLocation.
 */
package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.InvalidDestinationPropertiesException;

import java.util.Collection;
import java.util.Properties;

/**
 * Prepares and configures the {@code HttpClient} with the client certificate.
 *
 */
public class ClientCertAuthenticator extends AbstractAuthenticator {

	@Override
	public String getType() {
		return "ClientCertificateAuthentication";
	}

	@Override
	public void validateDestinationProperties(final HttpDestinationInfo destinationInfo)
			throws InvalidDestinationPropertiesException {
		// Problems are collected one line each in the builder and thrown together as a single
		// exception after all checks.
		final StringBuilder sb = new StringBuilder();
		boolean successfulValidation = true;

		final Properties properties = destinationInfo.getProperties();

		if (isValueEmpty(properties, "KeyStoreLocation")) {
			sb.append("Key store is not supplied" + "\n");
			successfulValidation = false;
		}
		if (successfulValidation == false) {
			throw new InvalidDestinationPropertiesException(sb.toString());
		}
	}

	private boolean isValueEmpty(final Properties destinationProperties, final String key) {
		// A missing key and an empty value are treated the same; a non-String value also reads as
		// null through getProperty.
		if (!destinationProperties.containsKey(key)) {
			return true;
		}
		final String value = destinationProperties.getProperty(key);
		return value == null || value.isEmpty();
	}

	@Override
	protected void populateAcceptedAttributeNames(final Collection<String> acceptedAttributeNames) {
		acceptedAttributeNames.add("TrustStorePassword");
		acceptedAttributeNames.add("KeyStorePassword");
		acceptedAttributeNames.add("TrustStoreLocation");
		acceptedAttributeNames.add("KeyStoreLocation");
		acceptedAttributeNames.add("TrustAll");
		acceptedAttributeNames.add("HostnameVerifier");
	}

	@Override
	protected void populateRequiredAttributeNames(final Collection<String> requiredAttributeNames) {
		requiredAttributeNames.add("KeyStorePassword");
		requiredAttributeNames.add("KeyStoreLocation");
	}

}
