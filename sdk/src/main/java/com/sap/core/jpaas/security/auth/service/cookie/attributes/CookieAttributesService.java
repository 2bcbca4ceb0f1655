/*
 * Decides, per request, which extra cookie attributes to issue by combining the client's
 * User-Agent with two partitioning signals: the partitioning header and, on the servlet path only,
 * a request attribute managed by CookiePartitioningService. Most public methods come in pairs, one
 * taking an HttpServletRequest and one taking a JAAS CallbackHandler. Each call builds fresh
 * UserAgent and header objects through the factories, so nothing about a request is kept between
 * calls. The resolve methods produce at most SameSite=None followed by Partitioned, and
 * Partitioned is never added without SameSite.
 */
package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;

import java.util.LinkedList;
import java.util.List;

import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieAttributesService {
	
	private static final Logger logger = LoggerFactory.getLogger(CookieAttributesService.class);
	
	private UserAgentFactory userAgentFactory;

	private CookiePartitioningService cookiePartitioningService;
	
	private CookiePartitioningEnablingHeaderFactory cookiePartitioningEnablingHeaderFactory;

	/**
	 * Wires the default collaborators; the partitioning service built here reads its domain list
	 * from the system property on each check.
	 */
	public CookieAttributesService() {
		this.userAgentFactory = new UserAgentFactory();
		this.cookiePartitioningService = new CookiePartitioningService();
		this.cookiePartitioningEnablingHeaderFactory = new CookiePartitioningEnablingHeaderFactory();
	}

	public boolean isSameSiteAttributeSupportedByOriginOf(HttpServletRequest request) {
		UserAgent userAgent = userAgentFactory.createUsing(request);
		logger.trace("Checking whether user agent: [{}] supports SameSite attribute.", userAgent);
		return isSameSiteAttributeSupportedBy(userAgent);
	}

	private boolean isSameSiteAttributeSupportedBy(UserAgent userAgent) {
		return userAgent.supportsSameSiteCookieAttribute();
	}

	public boolean isSameSiteAttributeSupported(CallbackHandler callbackHandler) {
		UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);
		logger.trace("Checking whether user agent: [{}] supports SameSite attribute.", userAgent);
		return isSameSiteAttributeSupportedBy(userAgent);
	}
	
	public boolean isPartitionedAttributeSupported(CallbackHandler callbackHandler) {
		UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);
		logger.trace("Checking whether user agent: [{}] supports Partitioned attribute.", userAgent);
		return isPartitionedAttributeSupportedBy(userAgent);
	}
	
	private boolean isPartitionedAttributeSupportedBy(UserAgent userAgent) {
		return userAgent.supportsPartitionedCookieAttribute();
	}
	
	/**
	 * Returns true only when the user agent supports Partitioned and either the header value
	 * equals "Enabled" ignoring case or the request attribute flag is "true". The header is tested
	 * first, so the request attribute is read only when the header does not enable partitioning.
	 */
	public boolean shouldPartitionedAttributeBeUsedFor(HttpServletRequest request) {
		UserAgent userAgent = userAgentFactory.createUsing(request);
		if (isPartitionedAttributeSupportedBy(userAgent)) {
			CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory.createUsing(request);
			if (cookiePartitioningEnablingHeader.isEnabled() || cookiePartitioningService.isCookiePartitioningEnabledFor(request)) {
				logger.debug("User agent support Partitioned attribute and the request was made with header for its enabling.");
				return true;
			} else {
				logger.trace("Parititoned attribute is supported by the browser, but cookie partitioning is not enabled for the request.");
			}
		} else {
			logger.trace("User agent doesn't support Partitioned attribute.");
		}
		return false;
	}

	/**
	 * Unlike the servlet variant, only the header counts here. The header is fetched through the
	 * callback handler before the support check, so the handler is called for both headers even
	 * when the user agent rules Partitioned out.
	 */
	public boolean shouldPartitionedAttributeBeUsed(CallbackHandler callbackHandler) {
		UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);
		CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory.createUsing(callbackHandler);	
		if (isPartitionedAttributeSupportedBy(userAgent)) {
			if (cookiePartitioningEnablingHeader.isEnabled()) {
				logger.debug("User agent support Partitioned attribute and the request was made with header for its enabling.");
				return true;
			} else {
				logger.trace("Parititoned attribute is supported by the browser, but cookie partitioning is not enabled for the request.");
			}
		} else {
			logger.trace("User agent doesn't support Partitioned attribute.");
		}
		return false;
	}

	/**
	 * Builds the attribute list in a fixed order. For example, a user agent that supports SameSite
	 * but is below the Partitioned thresholds yields only SameSite=None, and one that supports
	 * both with the header set to "enabled" yields SameSite=None then Partitioned. A user agent
	 * without SameSite support yields an empty list, which CookieAttributes renders as nothing.
	 */
	public CookieAttributes resolveCookieAttributesFor(HttpServletRequest request) {
		List<CookieAttribute> attributes = new LinkedList<CookieAttribute>();
		UserAgent userAgent = userAgentFactory.createUsing(request);
		if (isSameSiteAttributeSupportedBy(userAgent)) {
			logger.trace("SameSite attribute is supported by the user agent, so SameSite attribute will be resolved.");
			attributes.add(new CookieAttribute("SameSite", "None"));
			// Nested under the SameSite branch, so Partitioned is only ever added after
			// SameSite=None.
			if (userAgent.supportsPartitionedCookieAttribute()) {
				CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory.createUsing(request);	
				if (cookiePartitioningEnablingHeader.isEnabled() || cookiePartitioningService.isCookiePartitioningEnabledFor(request)) {
					logger.trace("Cookie partitioning will be enabled by issuing a cookie with Partitioned attribute as requested by the client.");
					attributes.add(new CookieAttribute("Partitioned"));
				} else {
					logger.trace("Partitioned attribute is supported by the user agent, but "
							+ "the request does no contain cookie partitioning enabling header nor is enabled for request.");
				}
			}
		}
		logger.trace("Resolved cookie attributes: [{}].", attributes);
		return new CookieAttributes(attributes);
	}

	/**
	 * Follows the same steps as resolveCookieAttributesFor, except that only the header decides
	 * Partitioned here; the request attribute flag is not consulted.
	 */
	public CookieAttributes resolveCookieAttributes(CallbackHandler callbackHandler) {
		List<CookieAttribute> attributes = new LinkedList<CookieAttribute>();
		UserAgent userAgent = userAgentFactory.createUsing(callbackHandler);
		if (isSameSiteAttributeSupportedBy(userAgent)) {
			logger.trace("SameSite attribute is supported by the user agent, so SameSite attribute will be resolved.");
			attributes.add(new CookieAttribute("SameSite", "None"));
			if (userAgent.supportsPartitionedCookieAttribute()) {
				CookiePartitioningEnablingHeader cookiePartitioningEnablingHeader = cookiePartitioningEnablingHeaderFactory.createUsing(callbackHandler);
				if (cookiePartitioningEnablingHeader.isEnabled()) {
					logger.trace("Cookie partitioning will be enabled by issuing a cookie with Partitioned attribute as requested by the client.");
					attributes.add(new CookieAttribute("Partitioned"));
				} else {
					logger.trace("Partitioned attribute is supported by the user agent, but the request does no contain cookie partitioning enabling header.");
				}
			}
		}
		logger.trace("Resolved cookie attributes: [{}].", attributes);
		return new CookieAttributes(attributes);
	}

}
