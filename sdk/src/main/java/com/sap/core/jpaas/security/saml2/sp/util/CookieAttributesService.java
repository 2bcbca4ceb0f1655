/*
 * Decides which extra attributes, SameSite=None and Partitioned, issued cookies get, based on the
 * user agent and on whether cookie partitioning is requested. Each decision comes in two forms:
 * one takes a servlet request and one takes a JAAS callback handler, and the user agent and
 * enabling header are built from whichever source is given. The request forms also accept
 * partitioning enabled through CookiePartitioningService, while the callback forms rely on the
 * enabling header alone.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.auth.service.cookie.attributes.CookieAttribute;

import java.util.LinkedList;
import java.util.List;

import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for resolving attributes that need to be added to issued cookies.
 */
public class CookieAttributesService
{
	private static final Logger logger = LoggerFactory.getLogger(CookieAttributesService.class);

	private UserAgentFactory userAgentFactory;
	private CookiePartitioningService cookiePartitioningService;
	private CookiePartitioningEnablingHeaderFactory cookiePartitioningEnablingHeaderFactory;

	/**
	 * Each instance builds its own collaborators; none are passed in.
	 */
	public CookieAttributesService()
	{
		userAgentFactory = new UserAgentFactory();
		cookiePartitioningService = new CookiePartitioningService();
		cookiePartitioningEnablingHeaderFactory = new CookiePartitioningEnablingHeaderFactory();
	}

	public boolean isSameSiteAttributeSupportedByOriginOf(final HttpServletRequest request)
	{
		final UserAgent userAgent = userAgentFactory.createUsing(request);
		logger.trace("Checking whether user agent: [{}] supports SameSite attribute.", userAgent);
		return isSameSiteAttributeSupportedBy(userAgent);
	}

	private boolean isSameSiteAttributeSupportedBy(final UserAgent userAgent)
	{
		return userAgent.supportsSameSiteCookieAttribute();
	}

	/**
	 * Same check as the request form, with the user agent obtained through the callback handler.
	 */
	public boolean isSameSiteAttributeSupported(final CallbackHandler callbackHandler)
	{
		final UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);
		logger.trace("Checking whether user agent: [{}] supports SameSite attribute.", userAgent);
		return isSameSiteAttributeSupportedBy(userAgent);
	}

	/**
	 * Returns true only when the user agent supports Partitioned and either the enabling header is
	 * set or partitioning is enabled for the request. SameSite support is not checked here, and
	 * the enabling header is built only after the user-agent check passes.
	 */
	public boolean shouldPartitionedAttributeBeUsedFor(final HttpServletRequest request)
	{
		final UserAgent userAgent = userAgentFactory.createUsing(request);
		if(userAgent.supportsPartitionedCookieAttribute())
		{
			final CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory
							.createUsing(request);

			if(cookiePartitioningEnablingHeader.isEnabled()
							|| cookiePartitioningService.isCookiePartitioningEnabledFor(request))
			{
				logger.debug(
								"User agent support Partitioned attribute and the request was made with header for its enabling.");
				return true;
			}

			logger.trace(
							"Parititoned attribute is supported by the browser, but cookie partitioning is not enabled for the request.");
		}
		else
		{
			logger.trace("User agent doesn't support Partitioned attribute.");
		}
		return false;
	}

	/**
	 * Same decision as the request form but driven only by the enabling header; the header is
	 * built before the user-agent check, even when that check then fails.
	 */
	public boolean shouldPartitionedAttributeBeUsed(final CallbackHandler callbackHandler)
	{
		final UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);
		final CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory
						.createUsing(callbackHandler);

		if(userAgent.supportsPartitionedCookieAttribute())
		{
			if(cookiePartitioningEnablingHeader.isEnabled())
			{
				logger.debug(
								"User agent support Partitioned attribute and the request was made with header for its enabling.");
				return true;
			}
			logger.trace(
							"Parititoned attribute is supported by the browser, but cookie partitioning is not enabled for the request.");
		}
		else
		{
			logger.trace("User agent doesn't support Partitioned attribute.");
		}
		return false;
	}

	/**
	 * Builds the list in a fixed order, SameSite=None first, then Partitioned. Partitioned is
	 * considered only inside the SameSite branch, so a user agent supporting Partitioned but not
	 * SameSite gets no attributes. Example: a supporting browser sending the enabling header
	 * yields [SameSite=None, Partitioned]; without the header and with partitioning not enabled
	 * for the request, only [SameSite=None].
	 */
	public CookieAttributes resolveCookieAttributesFor(final HttpServletRequest request)
	{
		final List<CookieAttribute> attributes = new LinkedList<>();
		final UserAgent userAgent = userAgentFactory.createUsing(request);
		if(isSameSiteAttributeSupportedBy(userAgent))
		{
			logger.trace("SameSite attribute is supported by the user agent, so SameSite attribute will be resolved.");
			attributes.add(new CookieAttribute("SameSite", "None"));

			if(userAgent.supportsPartitionedCookieAttribute())
			{
				final CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory
								.createUsing(request);

				if(cookiePartitioningEnablingHeader.isEnabled()
								|| cookiePartitioningService.isCookiePartitioningEnabledFor(request))
				{
					logger.trace(
									"Cookie partitioning will be enabled by issuing a cookie with Partitioned attribute as requested by the client.");
					attributes.add(new CookieAttribute("Partitioned"));
				}
				else
				{
					logger.trace(
									"Partitioned attribute is supported by the user agent, but the request does no contain cookie partitioning enabling header nor is enabled for request.");
				}
			}
		}

		logger.trace("Resolved cookie attributes: [{}].", attributes);
		// When the user agent supports neither attribute, an empty list is wrapped and returned,
		// not null.
		return new CookieAttributes(attributes);
	}

	/**
	 * Callback counterpart of resolveCookieAttributesFor with the same order and nesting, except
	 * that Partitioned depends on the enabling header alone.
	 */
	public CookieAttributes resolveCookieAttributes(final CallbackHandler callbackHandler)
	{
		final List<CookieAttribute> attributes = new LinkedList<>();
		final UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);

		if(isSameSiteAttributeSupportedBy(userAgent))
		{
			logger.trace("SameSite attribute is supported by the user agent, so SameSite attribute will be resolved.");
			attributes.add(new CookieAttribute("SameSite", "None"));

			if(userAgent.supportsPartitionedCookieAttribute())
			{
				final CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory
								.createUsing(callbackHandler);

				if(cookiePartitioningEnablingHeader.isEnabled())
				{
					logger.trace(
									"Cookie partitioning will be enabled by issuing a cookie with Partitioned attribute as requested by the client.");
					attributes.add(new CookieAttribute("Partitioned"));
				}
				else
				{

					logger.trace(
									"Partitioned attribute is supported by the user agent, but the request does no contain cookie partitioning enabling header.");
				}

			}

		}

		logger.trace("Resolved cookie attributes: [{}].", attributes);
		return new CookieAttributes(attributes);

	}

}
