/*
 * Tracks LoggingFieldProvider services in the OSGi registry and keys each one by the first of its
 * field names. addingService and removedService let the base tracker do its own bookkeeping first,
 * then add the provider to the map or drop it. getProviders looks a provider up by field name.
 * Every access to the map is synchronized on the tracker.
 */
package com.sap.core.js.logging.bridge;

import com.sap.core.js.logging.LoggingFieldProvider;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class LoggingServiceTracker extends ServiceTracker {

	private HashMap<String, LoggingFieldProvider>	providers	= new HashMap<String, LoggingFieldProvider>();
	private Logger									LOG			= Logger.getLogger(LoggingServiceTracker.class);

	public LoggingServiceTracker(BundleContext context) {
		// With no customizer passed, the base tracker calls the overridden addingService and
		// removedService itself.
		super(context, LoggingFieldProvider.class.getName(), null);
	}

	@SuppressWarnings("rawtypes")
	public Object addingService(ServiceReference reference) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside LoggingServiceTracker.addingService " + reference.getBundle());
		}
		Object service = super.addingService(reference);
		addNewProvider((LoggingFieldProvider) service);
		return service;
	}

	@SuppressWarnings("rawtypes")
	public void removedService(ServiceReference reference, Object service) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside LoggingServiceTracker.removedService " + reference.getBundle());
		}
		super.removedService(reference, service);
		removeProvider((LoggingFieldProvider) service);
	}

	/**
	 * A later provider with the same first field name replaces the earlier one; removing either of
	 * them then drops the entry.
	 */
	private synchronized void addNewProvider(LoggingFieldProvider service) {
		if (service != null) {
			// only the first field name is registered
			providers.put(service.getFieldNames()[0], service);
		}
	}

	private synchronized void removeProvider(LoggingFieldProvider service) {
		if (service != null) {
			// only the first field name is registered
			providers.remove(service.getFieldNames()[0]);
		}
	}

	/**
	 * Returns null when no tracked provider has this as its first field name.
	 */
	public synchronized LoggingFieldProvider getProviders(String fieldName) {
		return providers.get(fieldName);
	}
}
