/*
 * Unchecked exception for an invalid destination configuration; as an IllegalArgumentException
 * subclass, callers need not declare or catch it.
 */
package com.sap.core.connectivity.httpdestination.internal.api;

/**
 * Exception thrown when destination configuration is invalid
 *
 */
public class InvalidDestinationConfigurationException extends IllegalArgumentException {
	public InvalidDestinationConfigurationException(String message) {
		super(message);
	}

	public InvalidDestinationConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
