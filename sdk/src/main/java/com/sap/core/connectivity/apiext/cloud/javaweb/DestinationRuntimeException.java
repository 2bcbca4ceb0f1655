package com.sap.core.connectivity.apiext.cloud.javaweb;

/**
 * An unchecked wrapper, so failures while handling a destination, such as an encoding error when
 * building the Basic header, propagate without throws clauses.
 */
public class DestinationRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = -7431148076583181038L;

	public DestinationRuntimeException(final Exception e)
	{
		super(e);
	}

	/**
	 * Constructs a new runtime destination exception with the specified detail message.
	 * The cause is not initialized, and may subsequently be initialized by
	 * a call to {@link #initCause}.
	 *
	 * @param	errorMessage   the detail message. The detail message is saved for
	 *			  later retrieval by the {@link #getMessage()} method.
	 */
	public DestinationRuntimeException(String errorMessage)
	{
		super(errorMessage);
	}
	
	public DestinationRuntimeException(String message, Exception e)
	{
		super(message, e);
	}
}
