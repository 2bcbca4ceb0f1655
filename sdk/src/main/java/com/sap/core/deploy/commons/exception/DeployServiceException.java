/*
 * Checked exception that carries a DeployServiceErrorCodes value beside the usual message and
 * cause.
 */
package com.sap.core.deploy.commons.exception;

public class DeployServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor sets this, so it stays UNSPECIFIED_ERROR until a caller calls setErrorCode.
	 */
	private DeployServiceErrorCodes errorCode = DeployServiceErrorCodes.UNSPECIFIED_ERROR;

	/**
	 * @return the errorCode
	 */
	public DeployServiceErrorCodes getErrorCode()
	{
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode( DeployServiceErrorCodes errorCode )
	{
		this.errorCode = errorCode;
	}

	public DeployServiceException()
	{
		super();
	}

	public DeployServiceException( String msg )
	{
		super( msg );
	}

	public DeployServiceException( Throwable t )
	{
		super( t );
	}

	public DeployServiceException( String msg, Throwable t )
	{
		super( msg, t );
	}
}
