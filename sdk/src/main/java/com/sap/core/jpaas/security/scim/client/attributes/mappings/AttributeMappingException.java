package com.sap.core.jpaas.security.scim.client.attributes.mappings;

/**
 * Exception that can be throw if something goes wrong during operations with attribute mappings.
 *
 */
public class AttributeMappingException extends Exception {
	/**
	 * Keep this value unchanged unless serialized forms should become incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates new AttributeMappingException with specified message.
	 * 
	 * @param message The message of the exception
	 */
	public AttributeMappingException(String message) {
		super(message);
	}

	/**
	 * Creates new AttributeMappingException with specified message and underlying cause.
	 * 
	 * @param message The message of the exception
	 * @param cause The exception cause
	 */
	public AttributeMappingException(String message, Throwable cause) {
		// Preserves the underlying cause so its stack trace is kept when rethrown.
		super(message, cause);
	}
}
