/*
 * Gives static access to a CookieDelegateFactory registered as an OSGi service. The bundle context
 * lives in a static field that activate sets and deactivate clears. Lookups before activate or
 * after deactivate therefore return null. Each lookup queries the service registry again rather
 * than caching the service.
 */
package com.sap.core.jpaas.security.utils.osgi;

import com.sap.core.jpaas.security.utils.servlet.http.CookieDelegateFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieDelegateFactoryAccessor {

	private static final Logger logger = LoggerFactory.getLogger(CookieDelegateFactoryAccessor.class);

	/**
	 * Static, so it is shared by all instances and the most recent activate or deactivate wins.
	 */
	private static BundleContext bundleContext = null;

	public static CookieDelegateFactory lookupCookieDelegateFactory() {
		logger.debug("Searching for cookie delegate factory in registered osgi services");
		if (bundleContext == null) {
			logger.error("CookieDelegateFactoryAccessor is not initialized yet");
			return null;
		}
		try {
			// A null filter matches every service registered under the class name; the result is
			// null when there are none.
			ServiceReference[] serviceRefs = bundleContext.getServiceReferences(
					CookieDelegateFactory.class.getName(), null);
			if (serviceRefs != null && serviceRefs.length > 0) {
				if (serviceRefs.length > 1) {
					logger.warn("More than one CookieDelegateFactory is registered. This can lead to unpredictable behaviour.");
				}
				// With several registrations, the first reference in the returned array is used.
				CookieDelegateFactory service = (CookieDelegateFactory) bundleContext.getService(serviceRefs[0]);
				logger.debug("CookieDelegateFactory [{}]  is registered.", service.getClass()
						.getName());
				return service;
			}
		} catch (InvalidSyntaxException exception) {
			logger.error("Cannot get CookieDelegateFactory from bundle context.", exception);
		}
		// Reached when no reference was found or the registry query threw InvalidSyntaxException.
		logger.error("No CookieDelegateFactory is registered.");
		return null;
	}

	public void activate(BundleContext ctx) {
		bundleContext = ctx;
	}

	public void deactivate() {
		bundleContext = null;
	}
}
