package com.sap.core.tenant.common;

/**
 * This exception is thrown when an exception occured during an attempt
 * either to create, delete, update or get a tenant.
 *
 * <p> Application developers must catch TenantAdministrationException when running
 * tenant administration related operations. To allow for a more granular 
 * error handling this exception has a parameter "errorCode" to 
 * distinguish error reason.
 * </p>
 */
public class TenantAdministrationException extends Exception {

	/**
	 * Fixed serial version for this exception's serialized form, which includes errorCode.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when a constructor without a code is used, so callers cannot tell "no code given"
	 * from an explicit code 0.
	 */
	private int errorCode = 0;

	/**
	 * Constructs a TenantAdministrationException with the specified detail
	 * message.
	 * 
	 * @param s the detailed message
	 */
	public TenantAdministrationException(final String s) {
		super(s);
	}

	/**
	 * Constructs a TenantAdministrationException with the specified detail
	 * message and a chained exception.
     *
	 * @param s the detailed message
	 * @param e the chained exception
	 */
	public TenantAdministrationException(final String s, final Exception e) {
		super(s, e);
	}

	/**
	 * Constructs a TenantAdministrationException with the specified detail
	 * message.
	 * 
	 * @param s the detailed message
	 * @param i the error code
	 */
	public TenantAdministrationException(final String s, final int i) {
		super(s);
		// Any int is accepted as is, including 0 and negative values.
		this.errorCode = i;
	}

	/**
	 * Constructs a TenantAdministrationException with the specified detail
	 * message and a chained exception.
     *
	 * @param s the detailed message
	 * @param e the chained exception
	 * @param i the error code
	 */
	public TenantAdministrationException(
			final String s, final Exception e, final int i) {
		super(s, e);
		this.errorCode = i;
	}

	/**
	 * Gets the error code passed as parameter into the constructor.
	 * Is 0 if no error code was given.
     *
	 * @return the error code
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
