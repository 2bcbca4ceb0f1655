package com.sap.core.config.util;

/**
 * Thrown when a configuration cannot be read.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
