package com.sap.core.deploy.client.standalone;

/**
 * This exception indicates that provided message format is incorrect.
 */
public class MalformedJsonElementException extends Exception
{
	public MalformedJsonElementException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying exception as the cause, so its stack trace stays reachable.
	 */
	public MalformedJsonElementException(String message, Exception cause)
	{
		super(message, cause);
	}
}
