package com.sap.core.jpaas.security.saml2.sp.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for managing partitioning in the context of a single request.
 */
public class CookiePartitioningService
{
	private static final Logger logger = LoggerFactory.getLogger(CookiePartitioningService.class);

	private static final String COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE = "com.sap.cloud.security.cookie.partitioning.enabled";

	private ApplicationDomainsWithEnabledCookiePartitioning applicationDomainsWithEnabledCookiePartitioning;

	public CookiePartitioningService()
	{
		this(new ApplicationDomainsWithEnabledCookiePartitioning());
	}

	public CookiePartitioningService(
					final ApplicationDomainsWithEnabledCookiePartitioning applicationDomainsWithEnabledCookiePartitioning)
	{
		this.applicationDomainsWithEnabledCookiePartitioning = applicationDomainsWithEnabledCookiePartitioning;
	}

	public boolean shouldEnableCookiePartitioningForURL(String applicationURL)
	{
		if(applicationURL == null)
		{
			logger.trace("Given application URL was null");
			return false;
		}

		final String applicationDomain = extractApplicationDomain(applicationURL);
		if(applicationDomain == null)
		{
			logger.trace("Cannot determine application domain using given URL: [{}].", applicationURL);
			return false;
		}

		return shouldEnableCookiePartitioningForDomain(applicationDomain);
	}

	public boolean shouldEnableCookiePartitioningForDomain(String domain)
	{
		final List<String> applicationDomains = applicationDomainsWithEnabledCookiePartitioning.value();

		if(applicationDomains.contains(domain))
		{
			logger.debug("Application domain: [{}] is enabled for cookie partitioning.", domain);
			return true;
		}

		logger.trace("Application domain: [{}] is not enabled for cookie partitioning.", domain);
		return false;
	}

	private String extractApplicationDomain(String applicationURL)
	{
		try
		{
			URL url = new URL(applicationURL);
			return url.getHost();
		}
		catch(MalformedURLException exception)
		{
			logger.warn("Malformed application URL: [{}] was given, so application domain cannot be extracted.",
					applicationURL, exception);
			return null;
		}
	}

	/**
	 * @param request
	 *            the {@link HttpServletRequest} for which to enable cookie partitioning.
	 *            <p>
	 *            <b>NOTE:</b> Once enabled, {@code Partitioned} cookie attribute will be used for all cookies
	 *            remaining during the request lifetime for the client requesting it.
	 */
	public void enableCookiePartitioningFor(HttpServletRequest request)
	{
		request.setAttribute(COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE, "true");
	}

	public boolean isCookiePartitioningEnabledFor(HttpServletRequest request)
	{
		final Object attributeValue = request.getAttribute(COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE);
		if(attributeValue == null)
		{
			logger.trace("Cookie partitioning is not enabled.");
			return false;
		}

		if(Boolean.parseBoolean((String) attributeValue))
		{
			logger.trace("Cookie partitioning is enabled.");
			return true;
		}

		return false;
	}

	/**
	 * @param request
	 *            the {@link HttpServletRequest} for which to disable cookie partitioning.
	 *            <p>
	 *            <b>NOTE:</b> Once disabled, cookies written afterwards <b>will not</b> include {@code Partitioned}
	 *            cookie attribute unless the client requests it through the enabling header.
	 */
	public void disableCookiePartitioningFor(HttpServletRequest request)
	{
		request.removeAttribute(COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE);
	}
}
