/*
 * Reads a JVM system property that holds application domains separated by semicolons, and returns
 * them as a new mutable list that marks where cookie partitioning applies. When the property is
 * unset, a built-in default domain is used instead.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationDomainsWithEnabledCookiePartitioning
{
	private static final Logger	logger																		=
																									LoggerFactory
																										.getLogger(ApplicationDomainsWithEnabledCookiePartitioning.class);

	private static final String	APPLICATION_DOMAINS_WITH_ENABLED_COOKIE_PARTITIONING_VM_PROPERTY	=
																										"com.sap.cloud.security.application.domains.with.enabled.cookie.partitioning";

	public List<String> value()
	{
		// The second argument is the fallback for an absent property, so the empty-list branch
		// below is reached when the property is explicitly set to an empty value.
		String vmProperty =
			System.getProperty(APPLICATION_DOMAINS_WITH_ENABLED_COOKIE_PARTITIONING_VM_PROPERTY,
				"launchpad.support.example");
		if (vmProperty == null || vmProperty.isEmpty())
		{
			logger.trace("There are no application domains for which cookie partitioning to be used.");
			return new ArrayList<String>();
		}
		else
		{
			// Entries are not trimmed, and trailing empty pieces are dropped: "a;b" gives [a, b],
			// "a; b" keeps the leading space in " b", and ";;" gives an empty array.
			String[] applicationDomains = vmProperty.split(";");
			if (applicationDomains == null || applicationDomains.length == 0)
			{
				logger.trace("There are no application domains for which cookie partitiong to be used, although the property is set.");
				return new ArrayList<String>();
			}
			else
			{
				logger.trace("Application domains for which cookie partitioning should be used are: [{}].",
					Arrays.toString(applicationDomains));
				return new ArrayList<String>(Arrays.asList(applicationDomains));
			}
		}
	}
}
