/*
 * Checked exception for user access, built from a cause exception or a message.
 */
package com.sap.core.connectivity.apiext.internal.accessor.user;

public class UserException extends Exception
{
	public UserException(final Exception exception)
	{
		super(exception);
	}

	public UserException(final String msg)
	{
		super(msg);
	}
}
