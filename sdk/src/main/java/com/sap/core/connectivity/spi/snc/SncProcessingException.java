/*
 * Checked exception with a message and an optional cause, declared by the SNC processor methods in
 * this package.
 */
package com.sap.core.connectivity.spi.snc;

/**
 * SNC Processing Exception
 */
public class SncProcessingException extends Exception {

	public SncProcessingException(String message) {
		super(message);
	}

	public SncProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
