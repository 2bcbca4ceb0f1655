/*
 * Result of a wait operation with only the base fields. Constructors that take no status use
 * UNKNOWN, so a null message becomes "UNKNOWN".
 */
package com.sap.core.deploy.client.standalone;

/**
 * Result of a wait operation.
 */
public class WaitResult extends Result
{

	public WaitResult(int code)
	{
		super(code, Status.UNKNOWN);
	}

	public WaitResult(int code, String message)
	{
		super(code, message);
	}

	public WaitResult(int code, String message, String stackTrace)
	{
		super(code, message, stackTrace);
	}

	public WaitResult(Throwable t)
	{
		super(t);
	}
}
