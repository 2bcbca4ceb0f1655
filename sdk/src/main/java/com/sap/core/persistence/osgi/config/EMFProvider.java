/*
 * Starts and stops a ServiceTracker over EntityManagerFactoryBuilder services and passes the
 * connection properties to an EMFProviderTrackerCustomizer, which builds and registers an
 * EntityManagerFactory for each builder. DataSourceFactoryTrackerCustomizer calls start after it
 * registers the data source, and calls stop before unregistering it.
 */
package com.sap.core.persistence.osgi.config;

import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.service.jpa.EntityManagerFactoryBuilder;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Tracks EntityManagerFactoryBuilder services in the OSGi service registry
 * and hands them to an EMFProviderTrackerCustomizer.
 */
public class EMFProvider {

	private Map<String, Object> connectionProperties;
	private BundleContext bundleContext;
	private ServiceTracker tracker;

	ILogger log = DefaultLogger.instance();

	EMFProvider(Map<String, Object> connectionProperties,
			BundleContext bundleContext) {
		super();
		this.bundleContext = bundleContext;
		this.connectionProperties = connectionProperties;
	}

	public void start() {
		tracker = new ServiceTracker(bundleContext,
				EntityManagerFactoryBuilder.class.getName(),
				new EMFProviderTrackerCustomizer(log, this.connectionProperties));

		tracker.open();
	}

	public void stop() {
		// Closing the tracker calls removedService for each tracked builder, which unregisters and
		// closes its factory.
		if (tracker != null) {
			tracker.close();
			tracker = null;
		}
	}

}
