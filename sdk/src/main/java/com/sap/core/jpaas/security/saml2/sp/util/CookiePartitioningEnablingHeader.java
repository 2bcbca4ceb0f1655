/*
 * Interprets the value of a request header that signals cookie partitioning. It treats
 * partitioning as enabled only when the value is present and equals "Enabled".
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookiePartitioningEnablingHeader
{
	private static final Logger		logger							=
																		LoggerFactory
																			.getLogger(CookiePartitioningEnablingHeader.class);

	/**
	 * Raw header value; it may be null, which isEnabled reports as not enabled.
	 */
	private String					partitioningEnablingHeader;

	public CookiePartitioningEnablingHeader(String partitioningEnablingHeader)
	{
		this.partitioningEnablingHeader = partitioningEnablingHeader;
	}

	public boolean isEnabled()
	{
		if (partitioningEnablingHeader == null)
		{
			logger.trace("Cannot determine whether for the request cookie partitioning is enabled or not.");
			return false;
		}
		else
		{
			logger.trace(
				"Checking whether cookie partitioning is enabled. Cookie partitioning enabling header: [X-BTP-NEO-Cookie-Partitioning] value is: [{}].",
				partitioningEnablingHeader);
		}
		// The comparison ignores case but not whitespace: "ENABLED" gives true, while "Enabled "
		// with a trailing space, or any other value, gives false.
		if (!"Enabled".equalsIgnoreCase(partitioningEnablingHeader))
		{
			logger.trace("Request was not made from an embedded iframe.");
			return false;
		}
		else
		{
			logger.trace("Cookie partitioning was enabled for the request.");
			return true;
		}
	}
}
