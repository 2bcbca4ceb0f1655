/*
 * Unchecked exception that only carries a message and a cause, adding no state of its own.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

public class SLODomainsCookieException extends RuntimeException
{
	private static final long	serialVersionUID	= 1L;

	public SLODomainsCookieException(String message, Throwable throwable) 
	{
		super(message, throwable);
	}
}
